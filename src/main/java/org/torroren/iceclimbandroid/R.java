package org.torroren.iceclimbandroid;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int black = 2131034145;
        public static int bottom_nav_item_color = 2131034146;
        public static int ic_launcher_background = 2131034213;
        public static int md_theme_dark_background = 2131034813;
        public static int md_theme_dark_onBackground = 2131034814;
        public static int md_theme_dark_onPrimary = 2131034815;
        public static int md_theme_dark_onPrimaryContainer = 2131034816;
        public static int md_theme_dark_onSecondary = 2131034817;
        public static int md_theme_dark_onSecondaryContainer = 2131034818;
        public static int md_theme_dark_onSurface = 2131034819;
        public static int md_theme_dark_onSurfaceVariant = 2131034820;
        public static int md_theme_dark_primary = 2131034821;
        public static int md_theme_dark_primaryContainer = 2131034822;
        public static int md_theme_dark_secondary = 2131034823;
        public static int md_theme_dark_secondaryContainer = 2131034824;
        public static int md_theme_dark_surface = 2131034825;
        public static int md_theme_dark_surfaceVariant = 2131034826;
        public static int md_theme_light_background = 2131034827;
        public static int md_theme_light_onBackground = 2131034828;
        public static int md_theme_light_onPrimary = 2131034829;
        public static int md_theme_light_onPrimaryContainer = 2131034830;
        public static int md_theme_light_onSecondary = 2131034831;
        public static int md_theme_light_onSecondaryContainer = 2131034832;
        public static int md_theme_light_onSurface = 2131034833;
        public static int md_theme_light_onSurfaceVariant = 2131034834;
        public static int md_theme_light_primary = 2131034835;
        public static int md_theme_light_primaryContainer = 2131034836;
        public static int md_theme_light_secondary = 2131034837;
        public static int md_theme_light_secondaryContainer = 2131034838;
        public static int md_theme_light_surface = 2131034839;
        public static int md_theme_light_surfaceVariant = 2131034840;
        public static int white = 2131034922;
    }
    public static final class drawable {
        private drawable() {}
        public static int ic_explore = 2131165334;
        public static int ic_launcher_background = 2131165336;
        public static int ic_launcher_foreground = 2131165337;
        public static int ic_location = 2131165338;
        public static int ic_more = 2131165346;
        public static int ic_report = 2131165351;
        public static int ic_route = 2131165352;
        public static int splash_background = 2131165443;
        public static int splash_logo = 2131165444;
    }
    public static final class id {
        private id() {}
        public static int approach_map_view = 2131230803;
        public static int approach_title = 2131230804;
        public static int bottom_nav = 2131230821;
        public static int btn_approach_map = 2131230831;
        public static int btn_crag_details = 2131230832;
        public static int btn_driving_directions = 2131230833;
        public static int close_button = 2131230860;
        public static int crag_name = 2131230875;
        public static int distance_value = 2131230900;
        public static int elevation_profile_label = 2131230918;
        public static int elevation_seek_bar = 2131230919;
        public static int elevation_value = 2131230920;
        public static int explore_nav_host = 2131230930;
        public static int ice_crags_nav_host = 2131230971;
        public static int ice_reports_nav_host = 2131230972;
        public static int ice_routes_nav_host = 2131230973;
        public static int legend_card = 2131230996;
        public static int main = 2131231005;
        public static int map_error = 2131231006;
        public static int map_progress = 2131231007;
        public static int map_view = 2131231008;
        public static int more_nav_host = 2131231043;
        public static int route_summary = 2131231140;
    }
    public static final class layout {
        private layout() {}
        public static int activity_main = 2131427356;
        public static int bottom_sheet_approach_map = 2131427358;
        public static int bottom_sheet_crag_actions = 2131427359;
        public static int fragment_map = 2131427379;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
    }
    public static final class string {
        private string() {}
        public static int app_name = 2131689502;
        public static int iceclimb_approach_map_error = 2131689568;
        public static int iceclimb_close = 2131689569;
        public static int iceclimb_distance_initial = 2131689570;
        public static int iceclimb_distance_label = 2131689571;
        public static int iceclimb_elevation_initial = 2131689572;
        public static int iceclimb_elevation_label = 2131689573;
        public static int iceclimb_elevation_profile = 2131689574;
        public static int iceclimb_route_progress = 2131689575;
    }
    public static final class style {
        private style() {}
        public static int Base_Theme_IceClimbAndroid = 2131755097;
        public static int BottomNavActiveIndicator = 2131755297;
        public static int BottomNavIndicatorShape = 2131755298;
        public static int Theme_IceClimbAndroid = 2131755594;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
    }
}
