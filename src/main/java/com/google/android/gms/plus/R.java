package com.google.android.gms.plus;

public final class R {

    public static final class style {
    }

    public static final class id {
        public static final int adjust_height = 2131558450;
        public static final int adjust_width = 2131558451;
        public static final int auto = 2131558463;
        public static final int dark = 2131558464;
        public static final int hybrid = 2131558452;
        public static final int icon_only = 2131558460;
        public static final int light = 2131558465;
        public static final int none = 2131558416;
        public static final int normal = 2131558412;
        public static final int satellite = 2131558453;
        public static final int standard = 2131558461;
        public static final int terrain = 2131558454;
        public static final int wide = 2131558462;
        public static final int wrap_content = 2131558468;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130772062, 2130772063, 2130772064};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = {2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081};
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] SignInButton = {2130772114, 2130772115, 2130772116};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131165260;
        public static final int auth_google_play_services_client_google_display_name = 2131165261;
        public static final int common_android_wear_notification_needs_update_text = 2131165219;
        public static final int common_android_wear_update_text = 2131165220;
        public static final int common_android_wear_update_title = 2131165221;
        public static final int common_google_play_services_api_unavailable_text = 2131165222;
        public static final int common_google_play_services_enable_button = 2131165223;
        public static final int common_google_play_services_enable_text = 2131165224;
        public static final int common_google_play_services_enable_title = 2131165225;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131165226;
        public static final int common_google_play_services_install_button = 2131165227;
        public static final int common_google_play_services_install_text_phone = 2131165228;
        public static final int common_google_play_services_install_text_tablet = 2131165229;
        public static final int common_google_play_services_install_title = 2131165230;
        public static final int common_google_play_services_invalid_account_text = 2131165231;
        public static final int common_google_play_services_invalid_account_title = 2131165232;
        public static final int common_google_play_services_needs_enabling_title = 2131165233;
        public static final int common_google_play_services_network_error_text = 2131165234;
        public static final int common_google_play_services_network_error_title = 2131165235;
        public static final int common_google_play_services_notification_needs_update_title = 2131165236;
        public static final int common_google_play_services_notification_ticker = 2131165237;
        public static final int common_google_play_services_sign_in_failed_text = 2131165238;
        public static final int common_google_play_services_sign_in_failed_title = 2131165239;
        public static final int common_google_play_services_unknown_issue = 2131165240;
        public static final int common_google_play_services_unsupported_text = 2131165241;
        public static final int common_google_play_services_unsupported_title = 2131165242;
        public static final int common_google_play_services_update_button = 2131165243;
        public static final int common_google_play_services_update_text = 2131165244;
        public static final int common_google_play_services_update_title = 2131165245;
        public static final int common_google_play_services_updating_text = 2131165246;
        public static final int common_google_play_services_updating_title = 2131165247;
        public static final int common_open_on_phone = 2131165248;
        public static final int common_signin_button_text = 2131165249;
        public static final int common_signin_button_text_long = 2131165250;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131099648;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427333;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837606;
        public static final int common_google_signin_btn_icon_dark = 2130837607;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837608;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837609;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837610;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837611;
        public static final int common_google_signin_btn_icon_light = 2130837612;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837613;
        public static final int common_google_signin_btn_icon_light_focused = 2130837614;
        public static final int common_google_signin_btn_icon_light_normal = 2130837615;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837616;
        public static final int common_google_signin_btn_text_dark = 2130837617;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837618;
        public static final int common_google_signin_btn_text_dark_focused = 2130837619;
        public static final int common_google_signin_btn_text_dark_normal = 2130837620;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837621;
        public static final int common_google_signin_btn_text_light = 2130837622;
        public static final int common_google_signin_btn_text_light_disabled = 2130837623;
        public static final int common_google_signin_btn_text_light_focused = 2130837624;
        public static final int common_google_signin_btn_text_light_normal = 2130837625;
        public static final int common_google_signin_btn_text_light_pressed = 2130837626;
        public static final int common_ic_googleplayservices = 2130837627;
        public static final int common_plus_signin_btn_icon_dark = 2130837628;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837629;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837630;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837631;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837632;
        public static final int common_plus_signin_btn_icon_light = 2130837633;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837634;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837635;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837636;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837637;
        public static final int common_plus_signin_btn_text_dark = 2130837638;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837639;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837640;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837641;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837642;
        public static final int common_plus_signin_btn_text_light = 2130837643;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837644;
        public static final int common_plus_signin_btn_text_light_focused = 2130837645;
        public static final int common_plus_signin_btn_text_light_normal = 2130837646;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837647;
        public static final int ic_plusone_medium_off_client = 2130837680;
        public static final int ic_plusone_small_off_client = 2130837681;
        public static final int ic_plusone_standard_off_client = 2130837682;
        public static final int ic_plusone_tall_off_client = 2130837683;
        public static final int powered_by_google_dark = 2130837713;
        public static final int powered_by_google_light = 2130837714;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131492916;
        public static final int common_google_signin_btn_text_dark = 2131492994;
        public static final int common_google_signin_btn_text_dark_default = 2131492917;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492918;
        public static final int common_google_signin_btn_text_dark_focused = 2131492919;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492920;
        public static final int common_google_signin_btn_text_light = 2131492995;
        public static final int common_google_signin_btn_text_light_default = 2131492921;
        public static final int common_google_signin_btn_text_light_disabled = 2131492922;
        public static final int common_google_signin_btn_text_light_focused = 2131492923;
        public static final int common_google_signin_btn_text_light_pressed = 2131492924;
        public static final int common_plus_signin_btn_text_dark = 2131492996;
        public static final int common_plus_signin_btn_text_dark_default = 2131492925;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131492926;
        public static final int common_plus_signin_btn_text_dark_focused = 2131492927;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131492928;
        public static final int common_plus_signin_btn_text_light = 2131492997;
        public static final int common_plus_signin_btn_text_light_default = 2131492929;
        public static final int common_plus_signin_btn_text_light_disabled = 2131492930;
        public static final int common_plus_signin_btn_text_light_focused = 2131492931;
        public static final int common_plus_signin_btn_text_light_pressed = 2131492932;
    }

    public static final class attr {
        public static final int ambientEnabled = 2130772081;
        public static final int buttonSize = 2130772114;
        public static final int cameraBearing = 2130772066;
        public static final int cameraTargetLat = 2130772067;
        public static final int cameraTargetLng = 2130772068;
        public static final int cameraTilt = 2130772069;
        public static final int cameraZoom = 2130772070;
        public static final int circleCrop = 2130772064;
        public static final int colorScheme = 2130772115;
        public static final int imageAspectRatio = 2130772063;
        public static final int imageAspectRatioAdjust = 2130772062;
        public static final int liteMode = 2130772071;
        public static final int mapType = 2130772065;
        public static final int scopeUris = 2130772116;
        public static final int uiCompass = 2130772072;
        public static final int uiMapToolbar = 2130772080;
        public static final int uiRotateGestures = 2130772073;
        public static final int uiScrollGestures = 2130772074;
        public static final int uiTiltGestures = 2130772075;
        public static final int uiZoomControls = 2130772076;
        public static final int uiZoomGestures = 2130772077;
        public static final int useViewLifecycle = 2130772078;
        public static final int zOrderOnTop = 2130772079;
    }
}
