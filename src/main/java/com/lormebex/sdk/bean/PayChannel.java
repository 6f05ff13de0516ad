/*
 * Describes one payment channel as an integer type code, display strings and optional nested sub
 * and alternative channels, and carries it across Parcels. The type code drives the rest: getTitle
 * and getIconRes map it to resource lookups through ResourceUtil, while getFragmentClass and
 * isAvailable consult a static table from type to Fragment class. writeToParcel and ChannelCreator
 * move the fields in one fixed order, recursing into nested channels. A type with no matching case
 * gets an empty title or icon 0.
 */
package com.lormebex.sdk.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

public class PayChannel implements Parcelable {
    //渠道配置
    public static final int PAY_12CALL = 1;
    /**
     * Codes 1 to 4 are short, and the rest are seven-digit values where related constants share
     * leading digits and differ in the last ones, as the three PAY_MYCARD codes 1004001 to 1004003
     * do.
     */
    public static final int PAY_TM = 2;
    public static final int PAY_MOL = 3;
    public static final int PAY_ZEST = 4;
    public static final int PAY_RIXTY = 1005003;
    public static final int PAY_MOL_WALLET = 1005001;
    public static final int PAY_MOL_WEB = 1005002;
    public static final int PAY_PAYPAL = 1002000;
    public static final int PAY_GOOGLE = 1003000;
    public static final int PAY_MYCARD = 1004001;
    public static final int PAY_MYCARD_MEMBER = 1004002;
    public static final int PAY_MYCARD_BILLING = 1004003;

    public static final int PAY_BOA = 1018000;
    public static final int PAY_GLOBE = 1019000;
    public static final int PAY_CODA = 1020000;
    public static final int PAY_CHERRY = 1021000;
    public static final int PAY_UPAY = 1022000;
    public static final int CHANNEL_1024001 = 1024001;
    public static final int CHANNEL_1024002 = 1024002;
    public static final int CHANNEL_1024003 = 1024003;
    public static final int CHANNEL_1024004 = 1024004;
    public static final int CHANNEL_1024005 = 1024005;
    public static final int CHANNEL_1024006 = 1024006;
    public static final int CHANNEL_1045000 = 1045000;

    public static final int PAY_NGAN = 1005005;
    public static final int PAY_EASY2PAY_TH = 1006000;
    public static final int PAY_EASY2PAY_MY = 1007000;

    public static final int PAY_INDOMOG_VOUCHER = 1008001;
    public static final int PAY_INDOMOG_ACCOUNT = 1008002;
    public static final int PAY_YANDEX = 1009001;
    public static final int PAY_YANDEX_2 = 1009002;
    public static final int PAY_YANDEX_3 = 1009003;

    public static final int PAY_VNPT_VNP = 1010001;
    public static final int PAY_VNPT_VMS = 1010002;
    public static final int PAY_VNPT_FPT = 1010003;
    public static final int PAY_VNPT_VTT = 1010004;
    public static final int PAY_VNPT_MGC = 1010005;
    public static final int PAY_VNPT_ONC = 1010006;

    /**
     * Holds one of the constants above and selects the title, the icon and the fragment.
     */
    public int channelType;
    public String name;
    public String logoUrl;
    public String subtitle;
    public String description;
    public String extraInfo;
    /**
     * May be null, and each nested channel is parceled recursively with its own nested channels.
     */
    public PayChannel subChannel;
    public PayChannel altChannel;

    /**
     * Static, so one table serves all instances, keyed by channelType and read by getFragmentClass
     * and isAvailable.
     */
    private static SparseArray<Class<? extends Fragment>> fragmentByType = new SparseArray<>();


    //获取type对应的Fragment
    public Class<? extends Fragment> getFragmentClass() {
        // Returns null when no Fragment class is registered for channelType.
        return fragmentByType.get(channelType);
    }

    /**
     * Maps the type to a string resource name, and some types share one: PAY_MOL and PAY_MOL_WEB
     * both use title_mol, and both Easy2Pay codes use title_easy2pay.
     */
    public String getTitle(Context context) {
        switch (channelType) {
            case PAY_12CALL:
                return ResourceUtil.getString(context, "title_12call");
            case PAY_TM:
                return ResourceUtil.getString(context, "title_tm");
            case PAY_MOL:
                return ResourceUtil.getString(context, "title_mol");
            case PAY_ZEST:
                return ResourceUtil.getString(context, "title_zest");
            case PAY_RIXTY:
                return ResourceUtil.getString(context, "title_rixty");
            case PAY_MOL_WALLET:
                return ResourceUtil.getString(context, "title_mol_wallet");
            case PAY_MOL_WEB:
                return ResourceUtil.getString(context, "title_mol");
            case PAY_PAYPAL:
                return ResourceUtil.getString(context, "item_paypal");
            case PAY_GOOGLE:
                return ResourceUtil.getString(context, "title_gp");
            case PAY_MYCARD:
                return ResourceUtil.getString(context, "title_mycard");
            case PAY_MYCARD_MEMBER:
                return ResourceUtil.getString(context, "title_mycard_member");
            case PAY_MYCARD_BILLING:
                return ResourceUtil.getString(context, "title_mycard_billing");
            case PAY_NGAN:
                return ResourceUtil.getString(context, "title_ngan");
            case PAY_EASY2PAY_TH:
                return ResourceUtil.getString(context, "title_easy2pay");
            case PAY_EASY2PAY_MY:
                return ResourceUtil.getString(context, "title_easy2pay");
            case PAY_YANDEX:
                return ResourceUtil.getString(context, "title_yandex");
            case PAY_INDOMOG_VOUCHER:
                return ResourceUtil.getString(context, "title_indomog_voucher");
            case PAY_INDOMOG_ACCOUNT:
                return ResourceUtil.getString(context, "title_indomog_account");
            case PAY_VNPT_VNP:
                return ResourceUtil.getString(context, "title_vnpt_vnp");
            case PAY_VNPT_VMS:
                return ResourceUtil.getString(context, "title_vnpt_vms");
            case PAY_VNPT_FPT:
                return ResourceUtil.getString(context, "title_vnpt_fpt");
            case PAY_VNPT_VTT:
                return ResourceUtil.getString(context, "title_vnpt_vtt");
            case PAY_VNPT_MGC:
                return ResourceUtil.getString(context, "title_vnpt_mgc");
            case PAY_VNPT_ONC:
                return ResourceUtil.getString(context, "title_vnpt_onc");
            case PAY_BOA:
                return ResourceUtil.getString(context, "title_boa");
            // Has no return, so PAY_GLOBE falls through and gets the same title as PAY_CODA.
            case PAY_GLOBE:
            case PAY_CODA:
                return ResourceUtil.getString(context, "title_coda");
            case PAY_CHERRY:
                return ResourceUtil.getString(context, "title_cherry");
            case PAY_UPAY:
                return ResourceUtil.getString(context, "title_12call");
        }
        // Types without a case, such as PAY_YANDEX_2 or the CHANNEL_ codes, get an empty string
        // rather than null.
        return "";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match ChannelCreator.createFromParcel exactly.
        dest.writeInt(channelType);
        dest.writeString(name);
        dest.writeString(logoUrl);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(extraInfo);
        // Null nested channels are allowed: writeParcelable writes a null marker that
        // readParcelable turns back into null.
        dest.writeParcelable(subChannel, 0);
        dest.writeParcelable(altChannel, 0);
    }

    /**
     * Returns the id that ResourceUtil.getViewId resolves for the item name tied to the type.
     */
    public int getIconRes(Context context) {
        switch (channelType) {
            case PAY_12CALL:
                return ResourceUtil.getViewId(context, "item_12call");
            case PAY_TM:
                return ResourceUtil.getViewId(context, "item_tm");
            case PAY_MOL:
                return ResourceUtil.getViewId(context, "item_mol");
            case PAY_ZEST:
                return ResourceUtil.getViewId(context, "item_zest");
            case PAY_RIXTY:
                return ResourceUtil.getViewId(context, "item_rixty");
            case PAY_MOL_WEB:
                return ResourceUtil.getViewId(context, "item_mol_global");
            case PAY_PAYPAL:
                return ResourceUtil.getViewId(context, "item_paypal");
            case PAY_GOOGLE:
                return ResourceUtil.getViewId(context, "item_gp");
            case PAY_MYCARD:
                return ResourceUtil.getViewId(context, "item_mycard");
            case PAY_NGAN:
                return ResourceUtil.getViewId(context, "item_ngan");
            case PAY_EASY2PAY_TH:
                return ResourceUtil.getViewId(context, "item_ep_th");
            case PAY_EASY2PAY_MY:
                return ResourceUtil.getViewId(context, "item_ep_my");
            case PAY_YANDEX:
                return ResourceUtil.getViewId(context, "item_yandex");
            case PAY_INDOMOG_VOUCHER:
                return ResourceUtil.getViewId(context, "item_indomog");
            case PAY_VNPT_VNP:
                return ResourceUtil.getViewId(context, "item_vnp");
            case PAY_VNPT_VMS:
                return ResourceUtil.getViewId(context, "item_vms");
            case PAY_VNPT_FPT:
                return ResourceUtil.getViewId(context, "item_fpt");
            case PAY_VNPT_VTT:
                return ResourceUtil.getViewId(context, "item_vtt");
            case PAY_VNPT_MGC:
                return ResourceUtil.getViewId(context, "item_mgc");
            case PAY_VNPT_ONC:
                return ResourceUtil.getViewId(context, "item_onc");
            case PAY_BOA:
                return ResourceUtil.getViewId(context, "item_boa");
            case PAY_GLOBE:
                return ResourceUtil.getViewId(context, "item_globe");
            case PAY_CODA:
                return ResourceUtil.getViewId(context, "item_coda");
            case PAY_CHERRY:
                return ResourceUtil.getViewId(context, "item_cherry");
            case PAY_UPAY:
                return ResourceUtil.getViewId(context, "item_upay");
        }
        // Types with no case, for example PAY_MOL_WALLET, PAY_MYCARD_MEMBER or
        // PAY_INDOMOG_ACCOUNT, get 0, which is never a valid Android resource id, so callers can
        // test for it.
        return 0;
    }

    /**
     * Google Play is decided only by whether Google Play is installed, regardless of the fragment
     * table, and every other type is available only if fragmentByType has an entry for it.
     */
    public static boolean isAvailable(Context context, int channelType) {
        if (channelType == PAY_GOOGLE) {
            return DeviceUtil.isGooglePlayInstalled();
        }

        // indexOfKey returns a negative value when the key is absent, so a key that is present
        // counts as available even if it maps to null.
        return fragmentByType.indexOfKey(channelType) >= 0;
    }

    /**
     * Android locates the creator through this field name when unparceling.
     */
    public static final Creator<PayChannel> CREATOR = new ChannelCreator();
}
