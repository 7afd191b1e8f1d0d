package com.melvilia.gamesdk.u.mob;

import com.mob.MobSDK;

public class MobHelper {
    /**
     * Tells Mob that the user granted the privacy policy.
     */
    public static void submitPolicyGrantResult() {
        // This always reports a grant; nothing here reports a refusal.
        MobSDK.submitPolicyGrantResult(true);
    }
}
