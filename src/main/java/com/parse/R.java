package com.parse;

public final class R {

    public static final class drawable {
        public static final int notification_action_background = 2131230921;
        public static final int notification_bg = 2131230922;
        public static final int notification_bg_low = 2131230923;
        public static final int notification_bg_low_normal = 2131230924;
        public static final int notification_bg_low_pressed = 2131230925;
        public static final int notification_bg_normal = 2131230926;
        public static final int notification_bg_normal_pressed = 2131230927;
        public static final int notification_icon_background = 2131230928;
        public static final int notification_template_icon_bg = 2131230929;
        public static final int notification_template_icon_low_bg = 2131230930;
        public static final int notification_tile_bg = 2131230931;
        public static final int notify_panel_notification_icon_bg = 2131230932;
    }
    public static final class id {
        public static final int action_container = 2131296286;
        public static final int action_divider = 2131296288;
        public static final int action_image = 2131296292;
        public static final int action_text = 2131296301;
        public static final int actions = 2131296304;
        public static final int async = 2131296321;
        public static final int blocking = 2131296327;
        public static final int chronometer = 2131296351;
        public static final int forever = 2131296418;
        public static final int icon = 2131296437;
        public static final int icon_group = 2131296439;
        public static final int info = 2131296448;
        public static final int italic = 2131296449;
        public static final int line1 = 2131296456;
        public static final int line3 = 2131296457;
        public static final int normal = 2131296495;
        public static final int notification_background = 2131296496;
        public static final int notification_main_column = 2131296497;
        public static final int notification_main_column_container = 2131296498;
        public static final int right_icon = 2131296527;
        public static final int right_side = 2131296528;
        public static final int tag_transition_group = 2131296608;
        public static final int text = 2131296610;
        public static final int text2 = 2131296611;
        public static final int time = 2131296647;
        public static final int title = 2131296650;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }
    public static final class layout {
        public static final int notification_action = 2131427421;
        public static final int notification_action_tombstone = 2131427422;
        public static final int notification_template_custom_big = 2131427429;
        public static final int notification_template_icon_group = 2131427430;
        public static final int notification_template_part_chronometer = 2131427434;
        public static final int notification_template_part_time = 2131427435;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689742;
    }
    public static final class styleable {
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamily = {
            2130968905, 2130968906, 2130968907, 2130968908,
            2130968909, 2130968910
        };
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 2130968903,
            2130968911, 2130968912
        };
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755334;
        public static final int TextAppearance_Compat_Notification_Info = 2131755335;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755337;
        public static final int TextAppearance_Compat_Notification_Time = 2131755340;
        public static final int TextAppearance_Compat_Notification_Title = 2131755342;
        public static final int Widget_Compat_NotificationActionContainer = 2131755462;
        public static final int Widget_Compat_NotificationActionText = 2131755463;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165268;
        public static final int compat_button_inset_vertical_material = 2131165269;
        public static final int compat_button_padding_horizontal_material = 2131165270;
        public static final int compat_button_padding_vertical_material = 2131165271;
        public static final int compat_control_corner_material = 2131165272;
        public static final int notification_action_icon_size = 2131165372;
        public static final int notification_action_text_size = 2131165373;
        public static final int notification_big_circle_margin = 2131165374;
        public static final int notification_content_margin_start = 2131165375;
        public static final int notification_large_icon_height = 2131165376;
        public static final int notification_large_icon_width = 2131165377;
        public static final int notification_main_column_padding_top = 2131165378;
        public static final int notification_media_narrow_margin = 2131165379;
        public static final int notification_right_icon_size = 2131165380;
        public static final int notification_right_side_padding_top = 2131165381;
        public static final int notification_small_icon_background_padding = 2131165382;
        public static final int notification_small_icon_size_as_large = 2131165383;
        public static final int notification_subtext_size = 2131165384;
        public static final int notification_top_pad = 2131165385;
        public static final int notification_top_pad_large_text = 2131165386;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099788;
        public static final int notification_icon_bg_color = 2131099789;
        public static final int ripple_material_light = 2131099800;
        public static final int secondary_text_default_material_light = 2131099803;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }


    public static final class attr {
        public static final int font = 2130968903;
        public static final int fontProviderAuthority = 2130968905;
        public static final int fontProviderCerts = 2130968906;
        public static final int fontProviderFetchStrategy = 2130968907;
        public static final int fontProviderFetchTimeout = 2130968908;
        public static final int fontProviderPackage = 2130968909;
        public static final int fontProviderQuery = 2130968910;
        public static final int fontStyle = 2130968911;
        public static final int fontWeight = 2130968912;
    }
}
