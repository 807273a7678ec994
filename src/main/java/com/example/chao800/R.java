package com.example.chao800;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
    }

    public static final class drawable {
        public static final int a000 = 2130837504;
        public static final int a11 = 2130837505;
        public static final int ic_launcher = 2130837506;
        public static final int load = 2130837507;
        public static final int load111 = 2130837508;
        public static final int tabhost = 2130837509;
    }

    public static final class id {
        public static final int action_settings = 2131230744;
        public static final int aitaobaoBar = 2131230731;
        public static final int aitaobaoTextView = 2131230729;
        public static final int aitaobaoTextViewGoback = 2131230728;
        public static final int aitaobaoWebView = 2131230732;
        public static final int aitaobaolayout = 2131230730;
        public static final int articleTextView = 2131230734;
        public static final int articleTextViewGoback = 2131230733;
        public static final int articleWebView = 2131230735;
        public static final int goodsBar = 2131230739;
        public static final int goodsTextView = 2131230737;
        public static final int goodsTextViewGoback = 2131230736;
        public static final int goodsWebView = 2131230740;
        public static final int goodslayout = 2131230738;
        public static final int noadTextView = 2131230741;
        public static final int noadWebView = 2131230742;
        public static final int progress = 2131230743;
        public static final int tab1 = 2131230722;
        public static final int tab2 = 2131230724;
        public static final int tab3 = 2131230726;
        public static final int tabhost = 2131230721;
        public static final int textView1 = 2131230720;
        public static final int webview1 = 2131230723;
        public static final int webview2 = 2131230725;
        public static final int webview3 = 2131230727;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int aitaobao = 2130903041;
        public static final int article = 2130903042;
        public static final int goods = 2130903043;
        public static final int load = 2130903044;
        public static final int noad = 2130903045;
        public static final int progress = 2130903046;
    }

    public static final class menu {
        public static final int main = 2131165184;
    }

    public static final class string {
        public static final int action_settings = 2131034113;
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034114;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int MyTranslucent = 2131099650;
    }
}
