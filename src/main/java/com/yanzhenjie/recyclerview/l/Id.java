/*
 * Gives names to integer view ids used by swipe menus, the load-more footer, notification
 * templates and view tags, so code refers to views by name rather than by number. Every field is a
 * public static final int with a literal value, which makes it a compile-time constant: callers
 * receive the number itself, so changing a value here only reaches callers once they are rebuilt
 * as well.
 */
package com.yanzhenjie.recyclerview.l;

public final class Id {
  /**
   * Ids for an action entry and its container, divider, image and text.
   */
  public static final int action_container = 0x7f0a0067;
  public static final int action_divider = 0x7f0a0069;
  public static final int action_image = 0x7f0a006a;
  public static final int action_text = 0x7f0a0070;
  public static final int actions = 0x7f0a0074;
  public static final int async = 0x7f0a0092;
  public static final int blocking = 0x7f0a00a8;
  public static final int bottom = 0x7f0a00aa;
  public static final int chronometer = 0x7f0a00f4;
  public static final int end = 0x7f0a0150;
  public static final int forever = 0x7f0a01b6;
  public static final int icon = 0x7f0a01e6;
  public static final int icon_group = 0x7f0a01e7;
  public static final int info = 0x7f0a022d;
  public static final int italic = 0x7f0a0231;
  public static final int item_touch_helper_previous_elevation = 0x7f0a0233;
  public static final int left = 0x7f0a024a;
  public static final int line1 = 0x7f0a024f;
  public static final int line3 = 0x7f0a0250;
  public static final int none = 0x7f0a0312;
  public static final int normal = 0x7f0a0313;
  public static final int notification_background = 0x7f0a0315;
  public static final int notification_main_column = 0x7f0a0316;
  public static final int notification_main_column_container = 0x7f0a0317;
  public static final int progress_bar = 0x7f0a0340;
  public static final int right = 0x7f0a0372;
  public static final int right_icon = 0x7f0a0375;
  public static final int right_side = 0x7f0a0376;
  public static final int start = 0x7f0a03e1;
  /**
   * The swipe item's content view and its left and right menu areas.
   */
  public static final int swipe_content = 0x7f0a03fb;
  public static final int swipe_left = 0x7f0a03fc;
  public static final int swipe_right = 0x7f0a03fd;
  public static final int tag_transition_group = 0x7f0a040f;
  public static final int tag_unhandled_key_event_manager = 0x7f0a0410;
  public static final int tag_unhandled_key_listeners = 0x7f0a0411;
  public static final int text = 0x7f0a0419;
  public static final int text2 = 0x7f0a041a;
  public static final int time = 0x7f0a042d;
  public static final int title = 0x7f0a042f;
  public static final int top = 0x7f0a043a;
  /**
   * Text view of the load-more footer.
   */
  public static final int tv_load_more_message = 0x7f0a04ce;
}
