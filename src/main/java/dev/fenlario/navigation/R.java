package dev.fenlario.navigation;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
        public static int accelerate_interpolator = 2130771980;
        public static int decelerate_interpolator = 2130771993;
        public static int enter_slide_in_bottom = 2130771998;
        public static int enter_slide_in_left = 2130771999;
        public static int enter_slide_in_right = 2130772000;
        public static int exit_slide_out_bottom = 2130772001;
        public static int exit_slide_out_left = 2130772002;
        public static int exit_slide_out_right = 2130772003;
    }

    public static final class color {
        private color() {}
        public static int transparent = 2131034921;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_back = 2131165324;
        public static int ic_close = 2131165333;
    }

    public static final class id {
        private id() {}
        public static int app_bar = 2131230802;
        public static int fenlario_error_container = 2131230964;
        public static int fenlario_error_message = 2131230965;
        public static int fenlario_error_refresh = 2131230966;
        public static int fenlario_progress_container = 2131230967;
        public static int fenlario_screenshot = 2131230968;
        public static int fenlario_view = 2131230969;
        public static int fenlario_webView_container = 2131230970;
        public static int toolbar = 2131231247;
    }

    public static final class layout {
        private layout() {}
        public static int fenlario_error = 2131427380;
        public static int fenlario_fragment_web = 2131427381;
        public static int fenlario_fragment_web_bottom_sheet = 2131427382;
        public static int fenlario_progress = 2131427383;
        public static int fenlario_progress_bottom_sheet = 2131427384;
        public static int fenlario_view = 2131427385;
        public static int fenlario_view_bottom_sheet = 2131427386;
    }
}
