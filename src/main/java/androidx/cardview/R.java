package androidx.cardview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int cardBackgroundColor = 2130968942;
        public static final int cardCornerRadius = 2130968943;
        public static final int cardElevation = 2130968944;
        public static final int cardMaxElevation = 2130968948;
        public static final int cardPreventCornerOverlap = 2130968949;
        public static final int cardUseCompatPadding = 2130968952;
        public static final int cardViewStyle = 2130968953;
        public static final int contentPadding = 2130969072;
        public static final int contentPaddingBottom = 2130969073;
        public static final int contentPaddingLeft = 2130969075;
        public static final int contentPaddingRight = 2130969076;
        public static final int contentPaddingTop = 2130969078;
    }

    public static final class color {
        private color() {}

        public static final int cardview_dark_background = 2131099696;
        public static final int cardview_light_background = 2131099697;
        public static final int cardview_shadow_end_color = 2131099698;
        public static final int cardview_shadow_start_color = 2131099699;
    }

    public static final class dimen {
        private dimen() {}

        public static final int cardview_compat_inset_shadow = 2131165281;
        public static final int cardview_default_elevation = 2131165282;
        public static final int cardview_default_radius = 2131165283;
    }

    public static final class style {
        private style() {}

        public static final int Base_CardView = 2132017166;
        public static final int CardView = 2132017385;
        public static final int CardView_Dark = 2132017386;
        public static final int CardView_Light = 2132017387;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CardView = new int[] {
                android.R.attr.minWidth,
                android.R.attr.minHeight,
                2130968942,
                2130968943,
                2130968944,
                2130968948,
                2130968949,
                2130968952,
                2130969072,
                2130969073,
                2130969075,
                2130969076,
                2130969078
        };

        public static final int CardView_android_minWidth = 0;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
    }
}
