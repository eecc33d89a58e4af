package dev.fenlario.core;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int fenlario_dialog_cancel = 2131689563;
        public static int fenlario_dialog_ok = 2131689564;
        public static int fenlario_error_message = 2131689565;
        public static int fenlario_file_chooser_select = 2131689566;
        public static int fenlario_file_chooser_select_multiple = 2131689567;
    }

    public static final class xml {
        private xml() {}
        public static int file_provider_paths = 2131886082;
    }
}
