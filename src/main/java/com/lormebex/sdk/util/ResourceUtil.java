/*
 * Looks up resource ids by name and type in the context's own package through
 * Resources.getIdentifier, which returns 0 when nothing matches. getString builds on getStringId,
 * and these two are the only methods that check for a null context.
 */
package com.lormebex.sdk.util;

import android.content.Context;

public class ResourceUtil {

    /**
     * 获取arrays的id
     */
    public static int getArrayId(Context context, String name){
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    /**
     * 获取颜色的id
     */
    public static int getColorId(Context context, String name){
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * 获取可绘制的id
     */
    public static int getDrawableId(Context context, String name){
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 获取元素的id
     */
    public static int getViewId(Context context, String name){
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * 获取布局的id
     */
    public static int getLayoutId(Context context, String layout){
        return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
    }

    /**
     * 获取字串
     */
    public static String getString(Context context, String name){
        // A null context gives an empty string. An unknown name gives id 0, and Context.getString
        // then throws Resources.NotFoundException.
        if(context == null){
            return "";
        }

        return context.getString(getStringId(context, name));
    }

    /**
     * 获取string的id
     */
    public static int getStringId(Context context, String string){
        if(context == null){
            return 0;
        }
        return context.getResources().getIdentifier(string, "string", context.getPackageName());
    }

    /**
     * 获取style的id
     */
    public static int getStyleId(Context context, String name){
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
