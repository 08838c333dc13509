/*
 * Integer constants that name text styles, held on a source-retention annotation so the values can
 * be used to mark int parameters and fields. The small values fall in bands of ten or a hundred by
 * use: article titles, subtexts, footnotes and legal links, menus, onboarding, actions, posts, and
 * HTML blocks. The TEXT_STYLE_ constants use much larger values, which are given as they stand.
 */
package com.syrino.android.models.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention means the annotation is dropped at compile time and nothing can read it at
 * runtime; the constants are compile-time ints, so users copy their values in when compiled.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TextStyle
{
  int HINT_GREY_4 = 40;

  int SUBTEXT_NETWORK = 20;

  int SUBTEXT_SPACE = 21;

  int SUBTEXT_GREY_1 = 22;

  int SUBTEXT_GREY_5 = 23;

  int FOOTNOTE = 30;

  int FOOTNOTE_DARK = 31;

  int PRIVACY_POLICY = 32;

  int PRIVACY_POLICY_DARK = 33;

  int TERMS_OF_USE = 34;

  int TERMS_OF_USE_DARK = 35;

  int MENU_SECONDARY_TITLE = 50;

  int MENU_SECTION_HEADER = 51;

  int MENU_ITEM_PLACEHOLDER = 52;

  int ONBOARDING_COMMAND = 60;

  int ACTION_TEXT_DARK = 100;

  int ACTION_TEXT_LIGHT = 101;

  int POST_BODY_LIGHT = 110;

  int POST_BODY_DARK = 111;

  int POST_BODY_THEME = 112;

  int POST_INFO_LIGHT = 120;

  int POST_INFO_DARK = 121;

  int POST_INFO_THEME = 122;

  int INFORMATIVE = 123;

  /**
   * The article title values 10 to 12 come after 123 in the file but sit below every other band,
   * so the file's order is not numeric order.
   */
  int ARTICLE_TITLE = 10;

  int ARTICLE_TITLE_NO_MARGINS = 11;

  int ARTICLE_TITLE_DETAIL_NO_MARGINS = 12;

  int HTML_HEADER_1 = 1000;

  int HTML_HEADER_2 = 1001;

  int HTML_HEADER_3 = 1002;

  int HTML_PRE_FORMATTED = 1010;

  int HTML_TEXT = 1100;

  /**
   * Each constant must keep a value no other constant uses, since an int compare cannot tell two
   * equal styles apart.
   */
  int TEXT_STYLE_2_WHITE_ALPHA_50_REGULAR = 2109952;

  int TEXT_STYLE_2_WHITE_ALPHA_60_REGULAR = 2112512;

  int TEXT_STYLE_2_WHITE_BOLD = 2097184;

  int TEXT_STYLE_2_GREY_1_BOLD = 2162976;

  int TEXT_STYLE_2_SPACE_BOLD = 2293792;

  int TEXT_STYLE_3_WHITE_REGULAR = 3145728;

  int TEXT_STYLE_3_COLOR_12_REGULAR = 3345408;

  int TEXT_STYLE_3_COLOR_17_REGULAR = 3346688;

  int TEXT_STYLE_3_GREY_1_REGULAR = 3211520;

  int TEXT_STYLE_3_WHITE_MEDIUM = 3145744;

  int TEXT_STYLE_3_SPACE_REGULAR = 3342336;

  int TEXT_STYLE_3_WHITE_BOLD = 3145760;

  int TEXT_STYLE_3_BLACK_REGULAR = 4128768;

  int TEXT_STYLE_3_GREY_1_BOLD = 3211552;

  int TEXT_STYLE_3_GREY_4_REGULAR = 3212288;

  int TEXT_STYLE_3_GREY_4_BOLD = 3212320;

  int TEXT_STYLE_3_GREY_5_REGULAR = 3212544;

  int TEXT_STYLE_3_GREY_3_REGULAR = 3212032;

  int TEXT_STYLE_3_GREY_7_MEDIUM = 3213072;

  int TEXT_STYLE_3_GREY_7_REGULAR = 3213056;

  int TEXT_STYLE_3_GREY_1_MEDIUM = 3211536;

  int TEXT_STYLE_3_WHITE_ALPHA_40_MEDIUM = 3162128;

  int TEXT_STYLE_4_WHITE_BOLD_CAPS = 4194337;

  int TEXT_STYLE_4_COLOR_12_REGULAR = 4393984;

  int TEXT_STYLE_4_COLOR_17_REGULAR = 4395264;

  int TEXT_STYLE_4_GREY_1_BOLD_CAPS = 4260129;

  int TEXT_STYLE_4_GREY_3_BOLD_CAPS = 4260641;

  int TEXT_STYLE_4_BLACK_BOLD = 5177376;

  int TEXT_STYLE_4_WHITE_REGULAR = 4194304;

  int TEXT_STYLE_4_GREY_1_REGULAR = 4260096;

  int TEXT_STYLE_4_GREY_2_REGULAR = 4260352;

  int TEXT_STYLE_4_GREY_4_REGULAR = 4260864;

  int TEXT_STYLE_4_GREY_1_MEDIUM = 4260112;

  int TEXT_STYLE_4_WHITE_ALPHA_50_REGULAR = 4214784;

  int TEXT_STYLE_5_NETWORK_REGULAR = 5439488;

  int TEXT_STYLE_5_GREY_3_REGULAR = 5309184;

  int TEXT_STYLE_5_GREY_5_BOLD = 5309696;

  int TEXT_STYLE_5_NETWORK_BOLD = 5439520;

  int TEXT_STYLE_5_GREY_4_REGULAR = 5309440;
}
