package com.obdaren.lib.gcm;

public final class R {
    private R() {}
    public static final class array {
        private array() {}
        public static final int gcm_sender_ids = 0x7f020002;
    }
    public static final class attr {
        private attr() {}
        public static final int font = 0x7f0300c7;
        public static final int fontProviderAuthority = 0x7f0300c9;
        public static final int fontProviderCerts = 0x7f0300ca;
        public static final int fontProviderFetchStrategy = 0x7f0300cb;
        public static final int fontProviderFetchTimeout = 0x7f0300cc;
        public static final int fontProviderPackage = 0x7f0300cd;
        public static final int fontProviderQuery = 0x7f0300ce;
        public static final int fontStyle = 0x7f0300cf;
        public static final int fontWeight = 0x7f0300d0;
    }
    public static final class bool {
        private bool() {}
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }
    public static final class color {
        private color() {}
        public static final int notification_action_color_filter = 0x7f050079;
        public static final int notification_icon_bg_color = 0x7f05007a;
        public static final int notification_material_background_media_default_color = 0x7f05007b;
        public static final int primary_text_default_material_dark = 0x7f050086;
        public static final int ripple_material_light = 0x7f05008b;
        public static final int secondary_text_default_material_dark = 0x7f05008c;
        public static final int secondary_text_default_material_light = 0x7f05008d;
    }
    public static final class dimen {
        private dimen() {}
        public static final int compat_button_inset_horizontal_material = 0x7f06007a;
        public static final int compat_button_inset_vertical_material = 0x7f06007b;
        public static final int compat_button_padding_horizontal_material = 0x7f06007c;
        public static final int compat_button_padding_vertical_material = 0x7f06007d;
        public static final int compat_control_corner_material = 0x7f06007e;
        public static final int notification_action_icon_size = 0x7f0600a5;
        public static final int notification_action_text_size = 0x7f0600a6;
        public static final int notification_big_circle_margin = 0x7f0600a7;
        public static final int notification_content_margin_start = 0x7f0600a8;
        public static final int notification_large_icon_height = 0x7f0600a9;
        public static final int notification_large_icon_width = 0x7f0600aa;
        public static final int notification_main_column_padding_top = 0x7f0600ab;
        public static final int notification_media_narrow_margin = 0x7f0600ac;
        public static final int notification_right_icon_size = 0x7f0600ad;
        public static final int notification_right_side_padding_top = 0x7f0600ae;
        public static final int notification_small_icon_background_padding = 0x7f0600af;
        public static final int notification_small_icon_size_as_large = 0x7f0600b0;
        public static final int notification_subtext_size = 0x7f0600b1;
        public static final int notification_top_pad = 0x7f0600b2;
        public static final int notification_top_pad_large_text = 0x7f0600b3;
    }
    public static final class drawable {
        private drawable() {}
        public static final int btn_cancel_selector = 0x7f070056;
        public static final int btn_confirm_selector = 0x7f070057;
        public static final int friends_btn_green = 0x7f0700bd;
        public static final int friends_btn_yellow = 0x7f0700be;
        public static final int ic_stat_gcm = 0x7f070161;
        public static final int ic_stat_gcm_silhouette = 0x7f070162;
        public static final int notification_action_background = 0x7f070186;
        public static final int notification_bg = 0x7f070187;
        public static final int notification_bg_low = 0x7f070188;
        public static final int notification_bg_low_normal = 0x7f070189;
        public static final int notification_bg_low_pressed = 0x7f07018a;
        public static final int notification_bg_normal = 0x7f07018b;
        public static final int notification_bg_normal_pressed = 0x7f07018c;
        public static final int notification_icon_background = 0x7f07018d;
        public static final int notification_template_icon_bg = 0x7f07018e;
        public static final int notification_template_icon_low_bg = 0x7f07018f;
        public static final int notification_tile_bg = 0x7f070190;
        public static final int notify_panel_notification_icon_bg = 0x7f070191;
        public static final int panel_bg_bottom = 0x7f070192;
        public static final int panel_bg_green_light = 0x7f070193;
    }
    public static final class id {
        private id() {}
        public static final int action0 = 0x7f080006;
        public static final int action_container = 0x7f08000e;
        public static final int action_divider = 0x7f080010;
        public static final int action_image = 0x7f080011;
        public static final int action_text = 0x7f080017;
        public static final int actions = 0x7f080018;
        public static final int async = 0x7f080027;
        public static final int blocking = 0x7f08002e;
        public static final int btn_1 = 0x7f080033;
        public static final int btn_2 = 0x7f080034;
        public static final int cancel_action = 0x7f080040;
        public static final int chronometer = 0x7f080051;
        public static final int end_padder = 0x7f080074;
        public static final int forever = 0x7f080079;
        public static final int icon = 0x7f080096;
        public static final int icon_group = 0x7f080097;
        public static final int info = 0x7f08009e;
        public static final int italic = 0x7f0800af;
        public static final int line1 = 0x7f0800b5;
        public static final int line3 = 0x7f0800b6;
        public static final int media_actions = 0x7f0800bf;
        public static final int normal = 0x7f0800e1;
        public static final int notification_background = 0x7f0800e2;
        public static final int notification_main_column = 0x7f0800e3;
        public static final int notification_main_column_container = 0x7f0800e4;
        public static final int right_icon = 0x7f0800fb;
        public static final int right_side = 0x7f0800fc;
        public static final int status_bar_latest_event_content = 0x7f08011e;
        public static final int text = 0x7f080129;
        public static final int text2 = 0x7f08012b;
        public static final int time = 0x7f080131;
        public static final int title = 0x7f080132;
    }
    public static final class integer {
        private integer() {}
        public static final int cancel_button_image_alpha = 0x7f090002;
        public static final int status_bar_notification_info_maxnum = 0x7f09000b;
    }
    public static final class layout {
        private layout() {}
        public static final int aladin_diallog = 0x7f0b001a;
        public static final int notification_action = 0x7f0b0037;
        public static final int notification_action_tombstone = 0x7f0b0038;
        public static final int notification_media_action = 0x7f0b0039;
        public static final int notification_media_cancel_action = 0x7f0b003a;
        public static final int notification_template_big_media = 0x7f0b003b;
        public static final int notification_template_big_media_custom = 0x7f0b003c;
        public static final int notification_template_big_media_narrow = 0x7f0b003d;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b003e;
        public static final int notification_template_custom_big = 0x7f0b003f;
        public static final int notification_template_icon_group = 0x7f0b0040;
        public static final int notification_template_lines_media = 0x7f0b0041;
        public static final int notification_template_media = 0x7f0b0042;
        public static final int notification_template_media_custom = 0x7f0b0043;
        public static final int notification_template_part_chronometer = 0x7f0b0044;
        public static final int notification_template_part_time = 0x7f0b0045;
    }
    public static final class raw {
        private raw() {}
        public static final int noti_attack = 0x7f0c0000;
        public static final int noti_energy = 0x7f0c0001;
        public static final int noti_msg = 0x7f0c0002;
        public static final int noti_piggy = 0x7f0c0003;
        public static final int noti_steal = 0x7f0c0004;
    }
    public static final class string {
        private string() {}
        public static final int aladin_permission_hint_cancel = 0x7f0d001e;
        public static final int aladin_permission_hint_get_location = 0x7f0d001f;
        public static final int aladin_permission_hint_goto_app_setting = 0x7f0d0020;
        public static final int aladin_permission_hint_ok = 0x7f0d0021;
        public static final int aladin_permission_hint_picking_img_access_ext_storage = 0x7f0d0022;
        public static final int aladin_permission_hint_read_phone_state = 0x7f0d0023;
        public static final int aladin_permission_hint_record_audio = 0x7f0d0024;
        public static final int aladin_permission_hint_share_pic = 0x7f0d0025;
        public static final int aladin_permission_reason_read_phone_state = 0x7f0d0026;
        public static final int aladin_permission_reason_record_audio = 0x7f0d0027;
        public static final int status_bar_notification_info_overflow = 0x7f0d00f0;
    }
    public static final class style {
        private style() {}
        public static final int TextAppearance_Compat_Notification = 0x7f0e010a;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e010b;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0e010c;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e010d;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0e010e;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0e010f;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0110;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0e0111;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0112;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0e0113;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e018b;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e018c;
        public static final int dialog = 0x7f0e0198;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] FontFamily = { 0x7f0300c9, 0x7f0300ca, 0x7f0300cb, 0x7f0300cc, 0x7f0300cd, 0x7f0300ce };
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000003;
        public static final int FontFamilyFont_fontStyle = 0x00000004;
        public static final int FontFamilyFont_fontWeight = 0x00000005;
        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x7f0300c7, 0x7f0300cf, 0x7f0300d0 };
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
    }
}
