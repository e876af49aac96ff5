package com.oplus.peldato.appcore;

/**
 * Style and theme resource IDs, applied through Activity.setTheme, a Dialog constructor that takes
 * a theme, or a window animation setting. Some names differ only in case and still hold different
 * values. For example, DialogAnim is 2131886573 and dialogAnim is 2131887708, so the exact
 * spelling decides which style is used.
 */
public final class R$style {
    public static final int AFButtonStyle = 2131886080;
    public static final int AFButtonStyleLeft = 2131886081;
    public static final int AppIconContentStyle = 2131886125;
    public static final int AppNoTitleTheme = 2131886126;
    public static final int AppTheme = 2131886127;
    public static final int CardTextContentArea = 2131886556;
    public static final int CardTextContentAreaBodyIcon = 2131886559;
    /**
     * CardTextContentArea_Body (2131886557) is declared after CardTextContentAreaBodyIcon
     * (2131886559), so declaration order does not follow the values here either.
     */
    public static final int CardTextContentArea_Body = 2131886557;
    public static final int CardTextContentArea_Title = 2131886558;
    public static final int CommonModelContentStyle = 2131886563;
    public static final int CommonModelTitleStyle = 2131886564;
    public static final int DialogAnim = 2131886573;
    public static final int DialogTheme = 2131886574;
    public static final int LongFormModelCommentStyle = 2131886578;
    public static final int LongFormModelContentStyle = 2131886579;
    public static final int OAFTranslate = 2131886600;
    public static final int ONetButtonStyleLeft = 2131886601;
    public static final int SettingsNumericKeyboardStyle = 2131886723;
    public static final int StyledAppIconContentStyle = 2131886774;
    public static final int USB_Dialog = 2131887175;
    public static final int UniqueVisualModelContentStyle = 2131887176;
    public static final int UniqueVisualModelTitleStyle = 2131887177;
    public static final int WhiteCommonModelContentStyle = 2131887178;
    public static final int background_transparence_style = 2131887664;
    /**
     * This field is a different style from DialogAnim above, even though the name differs only in
     * its first letter.
     */
    public static final int dialogAnim = 2131887708;
    public static final int setting_statement_text = 2131887711;

    /**
     * A private constructor, so the class cannot be created.
     */
    private R$style() {
    }
}
