// Plain stand-in for UMeng's MobclickAgent, written for this project (not the real one): only the
// scenario type enum the project uses.
package com.umeng.analytics;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL,
        E_UM_GAME
    }
}
