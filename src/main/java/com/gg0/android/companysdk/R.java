package com.gg0.android.companysdk;

/**
 * 定义资源常量的类
 */
@SuppressWarnings("NullableProblems")
public final class R {
    public static final class integer {
        @SuppressWarnings("WeakerAccess")
        public static final int cfg_commerce_native_presolve_request_id = 0x7f090008;
        @SuppressWarnings("unused")
        public static final int cfg_commerce_intelligent_adpos = 0x7f090004;
        @SuppressWarnings("unused")
        public static final int cfg_chargelocker_plugin_product_id = 0x7f090003;
        @SuppressWarnings("unused")
        public static final int cfg_commerce_statistic_id_105 = 0x7f090009;
        @SuppressWarnings("unused")
        public static final int cfg_commerce_system_install_adpos = 0x7f09000a;
        @SuppressWarnings("unused")
        public static final int cfg_commerce_intelligent_adpos_mob = 0x7f090006;
        @SuppressWarnings("unused")
        public static final int cfg_commerce_intelligent_adpos_mob_new = 0x7f090007;
        @SuppressWarnings("unused")
        public static final int cfg_commerce_intelligent_adpos_install_preparse = 0x7f090005;
    }

    public static final class bool {
        @SuppressWarnings("WeakerAccess")
        public static final int cfg_commerce_is_new_url = 0x7f040005;
        public static final int cfg_commerce_keyboard_statistics = 0x7f040006;
    }

    public static final class string {
        public static final int cfg_commerce_entrance_id = 0x7f0d002b;
        public static final int cfg_commerce_cid = 0x7f0d0029;
        public static final int cfg_commerce_channel = 0x7f0d0028;
        public static final int cfg_commerce_data_channel = 0x7f0d002a;
        public static final int splash_resources_name = 0x7f0d009f;
        public static final int cfg_commerce_ad_request_access_key = 0x7f0d0026;
        public static final int cfg_commerce_ad_request_product_key = 0x7f0d0027;
        public static final int cfg_commerce_ftpupdate_app_public_key= 0x7f0d002c;
        public static final int cfg_commerce_ftpupdate_app_secret_key= 0x7f0d002d;
    }
}
