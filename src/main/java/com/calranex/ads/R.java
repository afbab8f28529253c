package com.calranex.ads;

/** Application-specific resources (R file, etc.). */
public final class R {
	public static final class string {
		public static final int app_name = 2131427367;
		public static final int facebook_app_id = 2131427441;
	}

	public static final class xml {
		public static final int remote_config_defaults = 2131623937;
	}

	public static final class id {
		public static final int share_wrap = 2131165384;
		public static final int des = 2131165277;
		public static final int icon = 2131165317;
		public static final int title = 2131165415;
	}

	public static final class drawable {
		public static final int rounded_bg = 2131099826;
		public static final int sirad_rate_btn_bg = 2131099827;
		public static final int sirad_rate_btn_txt = 2131099828;
		public static final int icon_close = 2131099810;
		public static final int icon_star_grey = 2131099811;
		public static final int icon_star_red = 2131099812;
		public static final int ratingbar_star = 2131099825;
		public static final int v2_facebook_card_badge = 2131099831;
		public static final int v2_toolbox_card_btn_bg = 2131099832;
		public static final int v2_toolbox_scroll_card_btn_bg = 2131099833;
	}

	public static final class color {
		public static final int faceColor = 2130968667;
		public static final int faceDisable = 2130968668;
		public static final int eyesColor = 2130968666;
		public static final int tongueColor = 2130968709;
		public static final int mouthColor = 2130968685;
	}

	public static final class layout {
		public static final int sirad_share = 2131296327;
	}

	public static final class attr {
		public static final int default_rating = 0x7f020087;

		public static final int eyes_color = 0x7f020099;

		public static final int face_color = 0x7f02009a;

		public static final int mouth_color = 0x7f020106;

		public static final int tongue_color = 0x7f020170;
	}

	public static final class style {
		public static final int RatingStar = 2131493047;
	}

	public static final class styleable {
		/** Attributes that can be used with a SmileyRatingView. */
		public static final int[] SmileyRatingView = {
			0x7f020087, 0x7f020099, 0x7f02009a, 0x7f020106,
			0x7f020170
		};
		public static final int SmileyRatingView_default_rating = 0;
		public static final int SmileyRatingView_eyes_color = 1;
		public static final int SmileyRatingView_face_color = 2;
		public static final int SmileyRatingView_mouth_color = 3;
		public static final int SmileyRatingView_tongue_color = 4;
	};
}
