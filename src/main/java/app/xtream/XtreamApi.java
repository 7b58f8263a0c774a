/*
 * Talks to an Xtream-style player_api.php server over HTTP and turns its JSON replies into app
 * models. login checks the account and then loads the live, movie and series category lists.
 * getStreams fetches the items of one category, getShortEpg fetches program listings for a
 * channel, and buildStreamLink builds a playback URL from the global AppState. The static parse
 * methods convert JSON arrays item by item and drop any item that throws. Results carry an int
 * code: 1 on success, 2 for an unexpected exception, 14 for a JSON parse failure, and otherwise
 * the HTTP layer's code copied through.
 */
package app.xtream;

import android.text.format.DateFormat;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import l4.n_2;
import l4.o_2;
import l4.q_2;
import l4.t_2;
import app.models.Category;
import app.models.CategoryGroup;
import app.models.Channel;
import app.models.EpgEntry;
import app.models.Episode;
import app.database.HttpClient;
import requests.XtreamEpgRequest;
import requests.HttpRequest;
import requests.LoginRequest;
import app.requests.XtreamLinkRequest;
import requests.StreamRequest;
import response.AccountResult;
import response.ChannelListResponse;
import response.EpgResponse;
import response.HttpResponse;
import response.LinkResult;
import state.AppState;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every member is static, so callers use the class without an instance, and the request methods
 * block on HttpClient.execute for each call.
 */
public final class XtreamApi {
   /**
    * Four-byte start code, zero zero zero one, that marks the start of each NAL unit in an H.264
    * or H.265 Annex B byte stream.
    */
   public static final byte[] NAL_START_CODE = {0, 0, 0, 1};
   /**
    * Indexed by general_profile_space in buildHevcCodecString: space 0 adds no prefix, and 1, 2
    * and 3 add "A", "B" and "C". Any index outside 0 to 3 throws ArrayIndexOutOfBoundsException
    * there.
    */
   public static final String[] PROFILE_PREFIXES = {"", "A", "B", "C"};
   /**
    * Each Symbol is a separate marker object created once at class load; two Symbols with the same
    * name would still be different instances, and the name string only serves as a readable label.
    */
   public static final kotlinx.coroutines.internal.Symbol EMPTY = new kotlinx.coroutines.internal.Symbol("EMPTY");
   public static final kotlinx.coroutines.internal.Symbol OFFER_SUCCESS = new kotlinx.coroutines.internal.Symbol("OFFER_SUCCESS");
   public static final kotlinx.coroutines.internal.Symbol OFFER_FAILED = new kotlinx.coroutines.internal.Symbol("OFFER_FAILED");
   public static final kotlinx.coroutines.internal.Symbol POLL_FAILED = new kotlinx.coroutines.internal.Symbol("POLL_FAILED");
   public static final kotlinx.coroutines.internal.Symbol ENQUEUE_FAILED = new kotlinx.coroutines.internal.Symbol("ENQUEUE_FAILED");
   public static final kotlinx.coroutines.internal.Symbol ON_CLOSE_HANDLER_INVOKED = new kotlinx.coroutines.internal.Symbol("ON_CLOSE_HANDLER_INVOKED");
   public static final kotlinx.coroutines.internal.Symbol NO_DECISION = new kotlinx.coroutines.internal.Symbol("NO_DECISION");
   public static final kotlinx.coroutines.internal.Symbol UNLOCK_FAIL = new kotlinx.coroutines.internal.Symbol("UNLOCK_FAIL");
   public static final kotlinx.coroutines.internal.Symbol LOCKED = new kotlinx.coroutines.internal.Symbol("LOCKED");
   public static final kotlinx.coroutines.internal.Symbol UNLOCKED = new kotlinx.coroutines.internal.Symbol("UNLOCKED");
   /**
    * Static initializers run in textual order, so LOCKED must be declared above this line; moved
    * below, this LockState would wrap null instead of the LOCKED marker.
    */
   public static final sync.LockState LOCKED_STATE = new sync.LockState(XtreamApi.LOCKED);
   /**
    * Like LOCKED_STATE, this one depends on UNLOCKED being initialized on an earlier line.
    */
   public static final sync.LockState UNLOCKED_STATE = new sync.LockState(XtreamApi.UNLOCKED);
   /**
    * Each int array lists attribute resource ids in a fixed order, mixing platform ids with ids
    * from library and app namespaces. If an array is passed to obtainStyledAttributes, each value
    * comes back at that attribute's position here, so inserting or reordering entries shifts every
    * later index.
    */
   public static final int[] AppBarLayout = {android.R.attr.background, android.R.attr.touchscreenBlocksFocus,
           android.R.attr.keyboardNavigationCluster, com.applovin.sdk.R.attr.elevation,
           com.red.reddomiptv.R.attr.expanded, com.red.reddomiptv.R.attr.liftOnScroll,
           com.red.reddomiptv.R.attr.liftOnScrollTargetViewId, com.red.reddomiptv.R.attr.statusBarForeground};
   public static final int[] AppBarLayout_Layout = {com.red.reddomiptv.R.attr.layout_scrollEffect,
           com.red.reddomiptv.R.attr.layout_scrollFlags, com.red.reddomiptv.R.attr.layout_scrollInterpolator};
   public static final int[] Badge = {com.red.reddomiptv.R.attr.backgroundColor, com.red.reddomiptv.R.attr.badgeGravity,
           com.red.reddomiptv.R.attr.badgeRadius, com.red.reddomiptv.R.attr.badgeTextColor,
           com.red.reddomiptv.R.attr.badgeWidePadding, com.red.reddomiptv.R.attr.badgeWithTextRadius,
           com.red.reddomiptv.R.attr.horizontalOffset, com.red.reddomiptv.R.attr.horizontalOffsetWithText,
           com.red.reddomiptv.R.attr.maxCharacterCount, com.red.reddomiptv.R.attr.number,
           com.red.reddomiptv.R.attr.verticalOffset, com.red.reddomiptv.R.attr.verticalOffsetWithText};
   public static final int[] BaseProgressIndicator = {android.R.attr.indeterminate, com.red.reddomiptv.R.attr.hideAnimationBehavior,
           com.red.reddomiptv.R.attr.indicatorColor, com.red.reddomiptv.R.attr.minHideDelay,
           com.red.reddomiptv.R.attr.showAnimationBehavior, com.red.reddomiptv.R.attr.showDelay,
           com.red.reddomiptv.R.attr.trackColor, com.red.reddomiptv.R.attr.trackCornerRadius,
           com.red.reddomiptv.R.attr.trackThickness};
   public static final int[] BottomAppBar = {com.applovin.sdk.R.attr.backgroundTint, com.applovin.sdk.R.attr.elevation,
           com.red.reddomiptv.R.attr.fabAlignmentMode, com.red.reddomiptv.R.attr.fabAlignmentModeEndMargin,
           com.red.reddomiptv.R.attr.fabAnchorMode, com.red.reddomiptv.R.attr.fabAnimationMode,
           com.red.reddomiptv.R.attr.fabCradleMargin, com.red.reddomiptv.R.attr.fabCradleRoundedCornerRadius,
           com.red.reddomiptv.R.attr.fabCradleVerticalOffset, com.red.reddomiptv.R.attr.hideOnScroll,
           com.red.reddomiptv.R.attr.menuAlignmentMode, com.red.reddomiptv.R.attr.navigationIconTint,
           com.red.reddomiptv.R.attr.paddingBottomSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingLeftSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingRightSystemWindowInsets,
           com.red.reddomiptv.R.attr.removeEmbeddedFabElevation};
   public static final int[] BottomNavigationView = {android.R.attr.minHeight, com.red.reddomiptv.R.attr.itemHorizontalTranslationEnabled};
   /**
    * The first three entries are platform attributes, followed by library and app attributes, so
    * the index of any app attribute counts from 3 in this array.
    */
   public static final int[] BottomSheetBehavior_Layout = {android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation,
           com.applovin.sdk.R.attr.backgroundTint, com.red.reddomiptv.R.attr.behavior_draggable,
           com.red.reddomiptv.R.attr.behavior_expandedOffset, com.red.reddomiptv.R.attr.behavior_fitToContents,
           com.red.reddomiptv.R.attr.behavior_halfExpandedRatio, com.red.reddomiptv.R.attr.behavior_hideable,
           com.red.reddomiptv.R.attr.behavior_peekHeight, com.red.reddomiptv.R.attr.behavior_saveFlags,
           com.red.reddomiptv.R.attr.behavior_skipCollapsed, com.red.reddomiptv.R.attr.gestureInsetBottomIgnored,
           com.red.reddomiptv.R.attr.marginLeftSystemWindowInsets,
           com.red.reddomiptv.R.attr.marginRightSystemWindowInsets,
           com.red.reddomiptv.R.attr.marginTopSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingBottomSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingLeftSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingRightSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingTopSystemWindowInsets, com.red.reddomiptv.R.attr.shapeAppearance,
           com.red.reddomiptv.R.attr.shapeAppearanceOverlay};
   public static final int[] CardView = {android.R.attr.minWidth, android.R.attr.minHeight,
           androidx.cardview.R.attr.cardBackgroundColor, androidx.cardview.R.attr.cardCornerRadius,
           androidx.cardview.R.attr.cardElevation, androidx.cardview.R.attr.cardMaxElevation,
           androidx.cardview.R.attr.cardPreventCornerOverlap, androidx.cardview.R.attr.cardUseCompatPadding,
           androidx.cardview.R.attr.contentPadding, androidx.cardview.R.attr.contentPaddingBottom,
           androidx.cardview.R.attr.contentPaddingLeft, androidx.cardview.R.attr.contentPaddingRight,
           androidx.cardview.R.attr.contentPaddingTop};
   public static final int[] Chip = {android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor,
           android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable,
           com.red.reddomiptv.R.attr.checkedIcon, com.red.reddomiptv.R.attr.checkedIconEnabled,
           com.red.reddomiptv.R.attr.checkedIconTint, com.red.reddomiptv.R.attr.checkedIconVisible,
           com.red.reddomiptv.R.attr.chipBackgroundColor, com.red.reddomiptv.R.attr.chipCornerRadius,
           com.red.reddomiptv.R.attr.chipEndPadding, com.red.reddomiptv.R.attr.chipIcon,
           com.red.reddomiptv.R.attr.chipIconEnabled, com.red.reddomiptv.R.attr.chipIconSize,
           com.red.reddomiptv.R.attr.chipIconTint, com.red.reddomiptv.R.attr.chipIconVisible,
           com.red.reddomiptv.R.attr.chipMinHeight, com.red.reddomiptv.R.attr.chipMinTouchTargetSize,
           com.red.reddomiptv.R.attr.chipStartPadding, com.red.reddomiptv.R.attr.chipStrokeColor,
           com.red.reddomiptv.R.attr.chipStrokeWidth, com.red.reddomiptv.R.attr.chipSurfaceColor,
           com.applovin.sdk.R.attr.closeIcon, com.red.reddomiptv.R.attr.closeIconEnabled,
           com.red.reddomiptv.R.attr.closeIconEndPadding, com.red.reddomiptv.R.attr.closeIconSize,
           com.red.reddomiptv.R.attr.closeIconStartPadding, com.red.reddomiptv.R.attr.closeIconTint,
           com.red.reddomiptv.R.attr.closeIconVisible, com.red.reddomiptv.R.attr.ensureMinTouchTargetSize,
           com.red.reddomiptv.R.attr.hideMotionSpec, com.red.reddomiptv.R.attr.iconEndPadding,
           com.red.reddomiptv.R.attr.iconStartPadding, com.red.reddomiptv.R.attr.rippleColor,
           com.red.reddomiptv.R.attr.shapeAppearance, com.red.reddomiptv.R.attr.shapeAppearanceOverlay,
           com.red.reddomiptv.R.attr.showMotionSpec, com.red.reddomiptv.R.attr.textEndPadding,
           com.red.reddomiptv.R.attr.textStartPadding};
   public static final int[] ChipGroup = {com.red.reddomiptv.R.attr.checkedChip, com.red.reddomiptv.R.attr.chipSpacing,
           com.red.reddomiptv.R.attr.chipSpacingHorizontal, com.red.reddomiptv.R.attr.chipSpacingVertical,
           com.red.reddomiptv.R.attr.selectionRequired, com.red.reddomiptv.R.attr.singleLine,
           com.red.reddomiptv.R.attr.singleSelection};
   public static final int[] CircularProgressIndicator = {com.red.reddomiptv.R.attr.indicatorDirectionCircular,
           com.red.reddomiptv.R.attr.indicatorInset, com.red.reddomiptv.R.attr.indicatorSize};
   public static final int[] ClockFaceView = {com.red.reddomiptv.R.attr.clockFaceBackgroundColor,
           com.red.reddomiptv.R.attr.clockNumberTextColor};
   public static final int[] ClockHandView = {com.red.reddomiptv.R.attr.clockHandColor,
           com.red.reddomiptv.R.attr.materialCircleRadius, com.red.reddomiptv.R.attr.selectorSize};
   public static final int[] CollapsingToolbarLayout = {com.red.reddomiptv.R.attr.collapsedTitleGravity,
           com.red.reddomiptv.R.attr.collapsedTitleTextAppearance, com.red.reddomiptv.R.attr.collapsedTitleTextColor,
           com.red.reddomiptv.R.attr.contentScrim, com.red.reddomiptv.R.attr.expandedTitleGravity,
           com.red.reddomiptv.R.attr.expandedTitleMargin, com.red.reddomiptv.R.attr.expandedTitleMarginBottom,
           com.red.reddomiptv.R.attr.expandedTitleMarginEnd, com.red.reddomiptv.R.attr.expandedTitleMarginStart,
           com.red.reddomiptv.R.attr.expandedTitleMarginTop, com.red.reddomiptv.R.attr.expandedTitleTextAppearance,
           com.red.reddomiptv.R.attr.expandedTitleTextColor, com.red.reddomiptv.R.attr.extraMultilineHeightEnabled,
           com.red.reddomiptv.R.attr.forceApplySystemWindowInsetTop, com.red.reddomiptv.R.attr.maxLines,
           com.red.reddomiptv.R.attr.scrimAnimationDuration, com.red.reddomiptv.R.attr.scrimVisibleHeightTrigger,
           com.red.reddomiptv.R.attr.statusBarScrim, com.applovin.sdk.R.attr.title,
           com.red.reddomiptv.R.attr.titleCollapseMode, com.red.reddomiptv.R.attr.titleEnabled,
           com.red.reddomiptv.R.attr.titlePositionInterpolator, com.red.reddomiptv.R.attr.titleTextEllipsize,
           com.red.reddomiptv.R.attr.toolbarId};
   public static final int[] CollapsingToolbarLayout_Layout = {com.red.reddomiptv.R.attr.layout_collapseMode,
           com.red.reddomiptv.R.attr.layout_collapseParallaxMultiplier};
   public static final int[] ExtendedFloatingActionButton = {com.red.reddomiptv.R.attr.collapsedSize, com.applovin.sdk.R.attr.elevation,
           com.red.reddomiptv.R.attr.extendMotionSpec, com.red.reddomiptv.R.attr.hideMotionSpec,
           com.red.reddomiptv.R.attr.showMotionSpec, com.red.reddomiptv.R.attr.shrinkMotionSpec};
   public static final int[] ExtendedFloatingActionButton_Behavior_Layout = {com.red.reddomiptv.R.attr.behavior_autoHide,
           com.red.reddomiptv.R.attr.behavior_autoShrink};
   public static final int[] FloatingActionButton = {android.R.attr.enabled, com.applovin.sdk.R.attr.backgroundTint,
           com.applovin.sdk.R.attr.backgroundTintMode, com.red.reddomiptv.R.attr.borderWidth,
           com.applovin.sdk.R.attr.elevation, com.red.reddomiptv.R.attr.ensureMinTouchTargetSize,
           com.red.reddomiptv.R.attr.fabCustomSize, com.red.reddomiptv.R.attr.fabSize,
           com.red.reddomiptv.R.attr.hideMotionSpec, com.red.reddomiptv.R.attr.hoveredFocusedTranslationZ,
           com.red.reddomiptv.R.attr.maxImageSize, com.red.reddomiptv.R.attr.pressedTranslationZ,
           com.red.reddomiptv.R.attr.rippleColor, com.red.reddomiptv.R.attr.shapeAppearance,
           com.red.reddomiptv.R.attr.shapeAppearanceOverlay, com.red.reddomiptv.R.attr.showMotionSpec,
           com.red.reddomiptv.R.attr.useCompatPadding};
   public static final int[] FloatingActionButton_Behavior_Layout = {com.red.reddomiptv.R.attr.behavior_autoHide};
   public static final int[] FlowLayout = {com.red.reddomiptv.R.attr.itemSpacing, com.red.reddomiptv.R.attr.lineSpacing};
   public static final int[] ForegroundLinearLayout = {android.R.attr.foreground, android.R.attr.foregroundGravity,
           com.red.reddomiptv.R.attr.foregroundInsidePadding};
   public static final int[] Insets = {com.red.reddomiptv.R.attr.marginLeftSystemWindowInsets,
           com.red.reddomiptv.R.attr.marginRightSystemWindowInsets,
           com.red.reddomiptv.R.attr.marginTopSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingBottomSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingLeftSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingRightSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingTopSystemWindowInsets};
   public static final int[] LinearProgressIndicator = {com.red.reddomiptv.R.attr.indeterminateAnimationType,
           com.red.reddomiptv.R.attr.indicatorDirectionLinear};
   public static final int[] MaterialAutoCompleteTextView = {android.R.attr.inputType, android.R.attr.popupElevation,
           com.red.reddomiptv.R.attr.simpleItemLayout, com.red.reddomiptv.R.attr.simpleItemSelectedColor,
           com.red.reddomiptv.R.attr.simpleItemSelectedRippleColor, com.red.reddomiptv.R.attr.simpleItems};
   public static final int[] MaterialButton = {android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight,
           android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable,
           com.applovin.sdk.R.attr.backgroundTint, com.applovin.sdk.R.attr.backgroundTintMode,
           com.red.reddomiptv.R.attr.cornerRadius, com.applovin.sdk.R.attr.elevation, com.applovin.sdk.R.attr.icon,
           com.red.reddomiptv.R.attr.iconGravity, com.red.reddomiptv.R.attr.iconPadding,
           com.red.reddomiptv.R.attr.iconSize, com.applovin.sdk.R.attr.iconTint, com.applovin.sdk.R.attr.iconTintMode,
           com.red.reddomiptv.R.attr.rippleColor, com.red.reddomiptv.R.attr.shapeAppearance,
           com.red.reddomiptv.R.attr.shapeAppearanceOverlay, com.red.reddomiptv.R.attr.strokeColor,
           com.red.reddomiptv.R.attr.strokeWidth, com.red.reddomiptv.R.attr.toggleCheckedStateOnClick};
   public static final int[] MaterialButtonToggleGroup = {com.red.reddomiptv.R.attr.checkedButton, com.red.reddomiptv.R.attr.selectionRequired,
           com.red.reddomiptv.R.attr.singleSelection};
   public static final int[] MaterialCalendar = {android.R.attr.windowFullscreen, com.red.reddomiptv.R.attr.dayInvalidStyle,
           com.red.reddomiptv.R.attr.daySelectedStyle, com.red.reddomiptv.R.attr.dayStyle,
           com.red.reddomiptv.R.attr.dayTodayStyle, com.red.reddomiptv.R.attr.nestedScrollable,
           com.red.reddomiptv.R.attr.rangeFillColor, com.red.reddomiptv.R.attr.yearSelectedStyle,
           com.red.reddomiptv.R.attr.yearStyle, com.red.reddomiptv.R.attr.yearTodayStyle};
   public static final int[] MaterialCalendarItem = {android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop,
           android.R.attr.insetBottom, com.red.reddomiptv.R.attr.itemFillColor,
           com.red.reddomiptv.R.attr.itemShapeAppearance, com.red.reddomiptv.R.attr.itemShapeAppearanceOverlay,
           com.red.reddomiptv.R.attr.itemStrokeColor, com.red.reddomiptv.R.attr.itemStrokeWidth,
           com.red.reddomiptv.R.attr.itemTextColor};
   public static final int[] MaterialCardView = {android.R.attr.checkable, com.red.reddomiptv.R.attr.cardForegroundColor,
           com.red.reddomiptv.R.attr.checkedIcon, com.red.reddomiptv.R.attr.checkedIconGravity,
           com.red.reddomiptv.R.attr.checkedIconMargin, com.red.reddomiptv.R.attr.checkedIconSize,
           com.red.reddomiptv.R.attr.checkedIconTint, com.red.reddomiptv.R.attr.rippleColor,
           com.red.reddomiptv.R.attr.shapeAppearance, com.red.reddomiptv.R.attr.shapeAppearanceOverlay,
           com.red.reddomiptv.R.attr.state_dragged, com.red.reddomiptv.R.attr.strokeColor,
           com.red.reddomiptv.R.attr.strokeWidth};
   public static final int[] MaterialCheckBox = {android.R.attr.button, com.applovin.sdk.R.attr.buttonCompat,
           com.red.reddomiptv.R.attr.buttonIcon, com.red.reddomiptv.R.attr.buttonIconTint,
           com.red.reddomiptv.R.attr.buttonIconTintMode, com.applovin.sdk.R.attr.buttonTint,
           com.red.reddomiptv.R.attr.centerIfNoTextEnabled, com.red.reddomiptv.R.attr.checkedState,
           com.red.reddomiptv.R.attr.errorAccessibilityLabel, com.red.reddomiptv.R.attr.errorShown,
           com.red.reddomiptv.R.attr.useMaterialThemeColors};
   public static final int[] MaterialDivider = {com.red.reddomiptv.R.attr.dividerColor, com.red.reddomiptv.R.attr.dividerInsetEnd,
           com.red.reddomiptv.R.attr.dividerInsetStart, com.red.reddomiptv.R.attr.dividerThickness,
           com.red.reddomiptv.R.attr.lastItemDecorated};
   public static final int[] MaterialRadioButton = {com.applovin.sdk.R.attr.buttonTint, com.red.reddomiptv.R.attr.useMaterialThemeColors};
   public static final int[] MaterialShape = {com.red.reddomiptv.R.attr.shapeAppearance,
           com.red.reddomiptv.R.attr.shapeAppearanceOverlay};
   public static final int[] MaterialSwitch = {com.red.reddomiptv.R.attr.thumbIcon, com.red.reddomiptv.R.attr.thumbIconTint,
           com.red.reddomiptv.R.attr.thumbIconTintMode, com.red.reddomiptv.R.attr.trackDecoration,
           com.red.reddomiptv.R.attr.trackDecorationTint, com.red.reddomiptv.R.attr.trackDecorationTintMode};
   /**
    * lineHeight appears twice, once as the platform id and once from a library namespace, at
    * positions 1 and 2; they are different ids and are looked up separately.
    */
   public static final int[] MaterialTextAppearance = {android.R.attr.letterSpacing, android.R.attr.lineHeight,
           com.applovin.sdk.R.attr.lineHeight};
   /**
    * Shares the same two lineHeight ids as MaterialTextAppearance but starts with textAppearance
    * instead of letterSpacing, so index 0 means something different in the two arrays.
    */
   public static final int[] MaterialTextView = {android.R.attr.textAppearance, android.R.attr.lineHeight,
           com.applovin.sdk.R.attr.lineHeight};
   public static final int[] MaterialToolbar = {com.red.reddomiptv.R.attr.logoAdjustViewBounds,
           com.red.reddomiptv.R.attr.logoScaleType, com.red.reddomiptv.R.attr.navigationIconTint,
           com.red.reddomiptv.R.attr.subtitleCentered, com.red.reddomiptv.R.attr.titleCentered};
   public static final int[] NavigationBarActiveIndicator = {android.R.attr.height, android.R.attr.width, android.R.attr.color,
           com.red.reddomiptv.R.attr.marginHorizontal, com.red.reddomiptv.R.attr.shapeAppearance};
   public static final int[] NavigationBarView = {com.applovin.sdk.R.attr.backgroundTint, com.applovin.sdk.R.attr.elevation,
           com.red.reddomiptv.R.attr.itemActiveIndicatorStyle, com.red.reddomiptv.R.attr.itemBackground,
           com.red.reddomiptv.R.attr.itemIconSize, com.red.reddomiptv.R.attr.itemIconTint,
           com.red.reddomiptv.R.attr.itemPaddingBottom, com.red.reddomiptv.R.attr.itemPaddingTop,
           com.red.reddomiptv.R.attr.itemRippleColor, com.red.reddomiptv.R.attr.itemTextAppearanceActive,
           com.red.reddomiptv.R.attr.itemTextAppearanceInactive, com.red.reddomiptv.R.attr.itemTextColor,
           com.red.reddomiptv.R.attr.labelVisibilityMode, com.applovin.sdk.R.attr.menu};
   public static final int[] NavigationRailView = {com.red.reddomiptv.R.attr.headerLayout, com.red.reddomiptv.R.attr.itemMinHeight,
           com.red.reddomiptv.R.attr.menuGravity, com.red.reddomiptv.R.attr.paddingBottomSystemWindowInsets,
           com.red.reddomiptv.R.attr.paddingTopSystemWindowInsets};
   public static final int[] NavigationView = {android.R.attr.layout_gravity, android.R.attr.background,
           android.R.attr.fitsSystemWindows, android.R.attr.maxWidth,
           com.red.reddomiptv.R.attr.bottomInsetScrimEnabled, com.red.reddomiptv.R.attr.dividerInsetEnd,
           com.red.reddomiptv.R.attr.dividerInsetStart, com.red.reddomiptv.R.attr.drawerLayoutCornerSize,
           com.applovin.sdk.R.attr.elevation, com.red.reddomiptv.R.attr.headerLayout,
           com.red.reddomiptv.R.attr.itemBackground, com.red.reddomiptv.R.attr.itemHorizontalPadding,
           com.red.reddomiptv.R.attr.itemIconPadding, com.red.reddomiptv.R.attr.itemIconSize,
           com.red.reddomiptv.R.attr.itemIconTint, com.red.reddomiptv.R.attr.itemMaxLines,
           com.red.reddomiptv.R.attr.itemRippleColor, com.red.reddomiptv.R.attr.itemShapeAppearance,
           com.red.reddomiptv.R.attr.itemShapeAppearanceOverlay, com.red.reddomiptv.R.attr.itemShapeFillColor,
           com.red.reddomiptv.R.attr.itemShapeInsetBottom, com.red.reddomiptv.R.attr.itemShapeInsetEnd,
           com.red.reddomiptv.R.attr.itemShapeInsetStart, com.red.reddomiptv.R.attr.itemShapeInsetTop,
           com.red.reddomiptv.R.attr.itemTextAppearance, com.red.reddomiptv.R.attr.itemTextColor,
           com.red.reddomiptv.R.attr.itemVerticalPadding, com.applovin.sdk.R.attr.menu,
           com.red.reddomiptv.R.attr.shapeAppearance, com.red.reddomiptv.R.attr.shapeAppearanceOverlay,
           com.red.reddomiptv.R.attr.subheaderColor, com.red.reddomiptv.R.attr.subheaderInsetEnd,
           com.red.reddomiptv.R.attr.subheaderInsetStart, com.red.reddomiptv.R.attr.subheaderTextAppearance,
           com.red.reddomiptv.R.attr.topInsetScrimEnabled};
   public static final int[] RadialViewGroup = {com.red.reddomiptv.R.attr.materialCircleRadius};
   public static final int[] RangeSlider = {com.red.reddomiptv.R.attr.minSeparation, com.red.reddomiptv.R.attr.values};
   public static final int[] ScrimInsetsFrameLayout = {com.red.reddomiptv.R.attr.insetForeground};
   public static final int[] ScrollingViewBehavior_Layout = {com.red.reddomiptv.R.attr.behavior_overlapTop};
   public static final int[] ShapeAppearance = {com.red.reddomiptv.R.attr.cornerFamily,
           com.red.reddomiptv.R.attr.cornerFamilyBottomLeft, com.red.reddomiptv.R.attr.cornerFamilyBottomRight,
           com.red.reddomiptv.R.attr.cornerFamilyTopLeft, com.red.reddomiptv.R.attr.cornerFamilyTopRight,
           com.red.reddomiptv.R.attr.cornerSize, com.red.reddomiptv.R.attr.cornerSizeBottomLeft,
           com.red.reddomiptv.R.attr.cornerSizeBottomRight, com.red.reddomiptv.R.attr.cornerSizeTopLeft,
           com.red.reddomiptv.R.attr.cornerSizeTopRight};
   /**
    * Padding ids from the cardview namespace are mixed with app-namespace contentPaddingStart and
    * contentPaddingEnd, in the order written, so the start and end entries sit at positions 5 and
    * 2.
    */
   public static final int[] ShapeableImageView = {androidx.cardview.R.attr.contentPadding,
           androidx.cardview.R.attr.contentPaddingBottom, com.red.reddomiptv.R.attr.contentPaddingEnd,
           androidx.cardview.R.attr.contentPaddingLeft, androidx.cardview.R.attr.contentPaddingRight,
           com.red.reddomiptv.R.attr.contentPaddingStart, androidx.cardview.R.attr.contentPaddingTop,
           com.red.reddomiptv.R.attr.shapeAppearance, com.red.reddomiptv.R.attr.shapeAppearanceOverlay,
           com.red.reddomiptv.R.attr.strokeColor, com.red.reddomiptv.R.attr.strokeWidth};
   public static final int[] Slider = {android.R.attr.enabled, android.R.attr.value, android.R.attr.stepSize,
           android.R.attr.valueFrom, android.R.attr.valueTo, com.red.reddomiptv.R.attr.haloColor,
           com.red.reddomiptv.R.attr.haloRadius, com.red.reddomiptv.R.attr.labelBehavior,
           com.red.reddomiptv.R.attr.labelStyle, com.red.reddomiptv.R.attr.thumbColor,
           com.red.reddomiptv.R.attr.thumbElevation, com.red.reddomiptv.R.attr.thumbRadius,
           com.red.reddomiptv.R.attr.thumbStrokeColor, com.red.reddomiptv.R.attr.thumbStrokeWidth,
           com.red.reddomiptv.R.attr.tickColor, com.red.reddomiptv.R.attr.tickColorActive,
           com.red.reddomiptv.R.attr.tickColorInactive, com.red.reddomiptv.R.attr.tickVisible,
           com.red.reddomiptv.R.attr.trackColor, com.red.reddomiptv.R.attr.trackColorActive,
           com.red.reddomiptv.R.attr.trackColorInactive, com.red.reddomiptv.R.attr.trackHeight};
   public static final int[] SnackbarLayout = {android.R.attr.maxWidth, com.red.reddomiptv.R.attr.actionTextColorAlpha,
           com.red.reddomiptv.R.attr.animationMode, com.red.reddomiptv.R.attr.backgroundOverlayColorAlpha,
           com.applovin.sdk.R.attr.backgroundTint, com.applovin.sdk.R.attr.backgroundTintMode,
           com.applovin.sdk.R.attr.elevation, com.red.reddomiptv.R.attr.maxActionInlineWidth,
           com.red.reddomiptv.R.attr.shapeAppearance, com.red.reddomiptv.R.attr.shapeAppearanceOverlay};
   public static final int[] SwitchMaterial = {com.red.reddomiptv.R.attr.useMaterialThemeColors};
   public static final int[] TabLayout = {com.red.reddomiptv.R.attr.tabBackground, com.red.reddomiptv.R.attr.tabContentStart,
           com.red.reddomiptv.R.attr.tabGravity, com.red.reddomiptv.R.attr.tabIconTint,
           com.red.reddomiptv.R.attr.tabIconTintMode, com.red.reddomiptv.R.attr.tabIndicator,
           com.red.reddomiptv.R.attr.tabIndicatorAnimationDuration,
           com.red.reddomiptv.R.attr.tabIndicatorAnimationMode, com.red.reddomiptv.R.attr.tabIndicatorColor,
           com.red.reddomiptv.R.attr.tabIndicatorFullWidth, com.red.reddomiptv.R.attr.tabIndicatorGravity,
           com.red.reddomiptv.R.attr.tabIndicatorHeight, com.red.reddomiptv.R.attr.tabInlineLabel,
           com.red.reddomiptv.R.attr.tabMaxWidth, com.red.reddomiptv.R.attr.tabMinWidth,
           com.red.reddomiptv.R.attr.tabMode, com.red.reddomiptv.R.attr.tabPadding,
           com.red.reddomiptv.R.attr.tabPaddingBottom, com.red.reddomiptv.R.attr.tabPaddingEnd,
           com.red.reddomiptv.R.attr.tabPaddingStart, com.red.reddomiptv.R.attr.tabPaddingTop,
           com.red.reddomiptv.R.attr.tabRippleColor, com.red.reddomiptv.R.attr.tabSelectedTextColor,
           com.red.reddomiptv.R.attr.tabTextAppearance, com.red.reddomiptv.R.attr.tabTextColor,
           com.red.reddomiptv.R.attr.tabUnboundedRipple};
   /**
    * Holds two fontFamily ids, one from the platform at position 10 and one from a library
    * namespace at position 12, as distinct entries.
    */
   public static final int[] TextAppearance = {android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
           android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
           android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
           android.R.attr.fontFamily, android.R.attr.textFontWeight, com.applovin.sdk.R.attr.fontFamily,
           androidx.core.R.attr.fontVariationSettings, com.applovin.sdk.R.attr.textAllCaps,
           com.applovin.sdk.R.attr.textLocale};
   public static final int[] TextInputEditText = {com.red.reddomiptv.R.attr.textInputLayoutFocusedRectEnabled};
   /**
    * Long list, so a single insertion anywhere shifts the positions of every later attribute, such
    * as those from the box, counter and icon groups.
    */
   public static final int[] TextInputLayout = {android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.maxWidth,
           android.R.attr.minWidth, android.R.attr.hint, android.R.attr.maxEms, android.R.attr.minEms,
           com.red.reddomiptv.R.attr.boxBackgroundColor, com.red.reddomiptv.R.attr.boxBackgroundMode,
           com.red.reddomiptv.R.attr.boxCollapsedPaddingTop, com.red.reddomiptv.R.attr.boxCornerRadiusBottomEnd,
           com.red.reddomiptv.R.attr.boxCornerRadiusBottomStart, com.red.reddomiptv.R.attr.boxCornerRadiusTopEnd,
           com.red.reddomiptv.R.attr.boxCornerRadiusTopStart, com.red.reddomiptv.R.attr.boxStrokeColor,
           com.red.reddomiptv.R.attr.boxStrokeErrorColor, com.red.reddomiptv.R.attr.boxStrokeWidth,
           com.red.reddomiptv.R.attr.boxStrokeWidthFocused, com.red.reddomiptv.R.attr.counterEnabled,
           com.red.reddomiptv.R.attr.counterMaxLength, com.red.reddomiptv.R.attr.counterOverflowTextAppearance,
           com.red.reddomiptv.R.attr.counterOverflowTextColor, com.red.reddomiptv.R.attr.counterTextAppearance,
           com.red.reddomiptv.R.attr.counterTextColor, com.red.reddomiptv.R.attr.endIconCheckable,
           com.red.reddomiptv.R.attr.endIconContentDescription, com.red.reddomiptv.R.attr.endIconDrawable,
           com.red.reddomiptv.R.attr.endIconMode, com.red.reddomiptv.R.attr.endIconTint,
           com.red.reddomiptv.R.attr.endIconTintMode, com.red.reddomiptv.R.attr.errorContentDescription,
           com.red.reddomiptv.R.attr.errorEnabled, com.red.reddomiptv.R.attr.errorIconDrawable,
           com.red.reddomiptv.R.attr.errorIconTint, com.red.reddomiptv.R.attr.errorIconTintMode,
           com.red.reddomiptv.R.attr.errorTextAppearance, com.red.reddomiptv.R.attr.errorTextColor,
           com.red.reddomiptv.R.attr.expandedHintEnabled, com.red.reddomiptv.R.attr.helperText,
           com.red.reddomiptv.R.attr.helperTextEnabled, com.red.reddomiptv.R.attr.helperTextTextAppearance,
           com.red.reddomiptv.R.attr.helperTextTextColor, com.red.reddomiptv.R.attr.hintAnimationEnabled,
           com.red.reddomiptv.R.attr.hintEnabled, com.red.reddomiptv.R.attr.hintTextAppearance,
           com.red.reddomiptv.R.attr.hintTextColor, com.red.reddomiptv.R.attr.passwordToggleContentDescription,
           com.red.reddomiptv.R.attr.passwordToggleDrawable, com.red.reddomiptv.R.attr.passwordToggleEnabled,
           com.red.reddomiptv.R.attr.passwordToggleTint, com.red.reddomiptv.R.attr.passwordToggleTintMode,
           com.red.reddomiptv.R.attr.placeholderText, com.red.reddomiptv.R.attr.placeholderTextAppearance,
           com.red.reddomiptv.R.attr.placeholderTextColor, com.red.reddomiptv.R.attr.prefixText,
           com.red.reddomiptv.R.attr.prefixTextAppearance, com.red.reddomiptv.R.attr.prefixTextColor,
           com.red.reddomiptv.R.attr.shapeAppearance, com.red.reddomiptv.R.attr.shapeAppearanceOverlay,
           com.red.reddomiptv.R.attr.startIconCheckable, com.red.reddomiptv.R.attr.startIconContentDescription,
           com.red.reddomiptv.R.attr.startIconDrawable, com.red.reddomiptv.R.attr.startIconTint,
           com.red.reddomiptv.R.attr.startIconTintMode, com.red.reddomiptv.R.attr.suffixText,
           com.red.reddomiptv.R.attr.suffixTextAppearance, com.red.reddomiptv.R.attr.suffixTextColor};
   public static final int[] ThemeEnforcement = {android.R.attr.textAppearance, com.red.reddomiptv.R.attr.enforceMaterialTheme,
           com.red.reddomiptv.R.attr.enforceTextAppearance};
   /**
    * The last entry comes from a library namespace after seven platform attributes, so it sits at
    * position 7.
    */
   public static final int[] Tooltip = {android.R.attr.textAppearance, android.R.attr.textColor, android.R.attr.padding,
           android.R.attr.layout_margin, android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.text,
           com.applovin.sdk.R.attr.backgroundTint};
   /**
    * These markers are created at class load like the earlier Symbols; only the label differs, and
    * each one is a distinct instance.
    */
   public static final kotlinx.coroutines.internal.Symbol RESUME_TOKEN = new kotlinx.coroutines.internal.Symbol("RESUME_TOKEN");
   public static final kotlinx.coroutines.internal.Symbol REMOVED_TASK = new kotlinx.coroutines.internal.Symbol("REMOVED_TASK");
   public static final kotlinx.coroutines.internal.Symbol CLOSED_EMPTY = new kotlinx.coroutines.internal.Symbol("CLOSED_EMPTY");

   // Titles and descriptions arrive Base64-encoded; entries that fail to parse are skipped.
   public static ArrayList parseEpgListings(JsonArray array) {
      // Entries are added in array order, so the result is empty, not null, when the array is
      // empty or every entry fails.
      ArrayList list = new ArrayList<>();
      for (int i = 0; i < array.size(); i++) {
         try {
            EpgEntry entry = new EpgEntry();
            // The object is fetched again for each field. A missing key makes get return null, and
            // the getAsString call then throws, so the whole entry is dropped, not left half
            // filled.
            entry.title = array.get(i).getAsJsonObject().get("title").getAsString();
            entry.description = array.get(i).getAsJsonObject().get("description").getAsString();
            // getAsLong also accepts a numeric string, so "3600" and 3600 both give 3600; text
            // such as "abc" throws NumberFormatException and drops the entry.
            entry.start = array.get(i).getAsJsonObject().get("start_timestamp").getAsLong();
            entry.end = array.get(i).getAsJsonObject().get("stop_timestamp").getAsLong();
            // Decoded bytes are read as UTF-8, so multi-byte characters in titles survive as long
            // as the server encoded UTF-8 text.
            Charset charset = kotlin.text.Charsets.UTF_8;
            // Input that is not valid Base64 throws IllegalArgumentException, and the catch below
            // drops that entry.
            entry.title = new String(Base64.decode(entry.title, Base64.DEFAULT), charset);
            // Description is decoded after the title, so a bad description drops the entry even
            // when the title decoded fine. For example, the four Base64 characters "SGk=" give two
            // bytes and the two-character string "Hi".
            entry.description = new String(Base64.decode(entry.description, Base64.DEFAULT), charset);
            // An entry is added only after all four fields were read and both texts decoded, so no
            // partly filled EpgEntry reaches the list.
            list.add(entry);
         } catch (Exception e) {
         }
      }
      return list;
   }

   // Any failure while reading an item skips that item.
   public static ArrayList parseStreams(JsonArray array) {
      // Result holds Channel objects in array order; an item that throws at any step, including
      // the date and backdrop steps, is left out entirely.
      ArrayList list = new ArrayList<>();
      for (int i = 0; i < array.size(); i++) {
         try {
            Channel channel = new Channel();
            // The item must be a JSON object: a string or number element makes getAsJsonObject
            // throw, and the item is skipped.
            JsonObject item = array.get(i).getAsJsonObject();
            // num is required for every item, including series items. A missing num throws before
            // series_id could replace it, so such items never reach the list.
            channel.id = item.get("num").getAsLong();
            // Only the "&amp;" entity is unescaped. Other HTML entities stay as sent.
            channel.name = item.get("name").getAsString().replace("&amp;", "&");
            // Every optional field below is guarded the same way: an absent key gives null from
            // get and an explicit JSON null gives JsonNull, and both leave the Channel field as
            // the constructor set it.
            JsonElement value = item.get("series_id");
            // series_id is read after num and replaces it, so series items carry their series id
            // in channel.id.
            if (value != null && !(value instanceof JsonNull)) {
               channel.id = value.getAsLong();
            }
            // streamId keeps the bare id while streamFile gets the extension below, so one
            // stream_id of 123 with container_extension "mkv" gives streamId "123" and streamFile
            // "123.mkv".
            value = item.get("stream_id");
            if (value != null && !(value instanceof JsonNull)) {
               channel.streamFile = value.getAsString();
               channel.streamId = value.getAsString();
            }
            // The extension is appended to whatever streamFile already holds, so the result
            // depends on stream_id having been set first on the line above.
            value = item.get("container_extension");
            if (value != null && !(value instanceof JsonNull)) {
               channel.streamFile = channel.streamFile + "." + value.getAsString();
            }
            // Live and movie items give stream_icon; when it is absent or null the code falls back
            // to cover, and when both are missing logoUrl stays unchanged.
            value = item.get("stream_icon");
            if (value != null && !(value instanceof JsonNull)) {
               channel.logoUrl = value.getAsString();
            } else {
               value = item.get("cover");
               if (value != null && !(value instanceof JsonNull)) {
                  channel.logoUrl = value.getAsString();
               }
            }
            // epg_channel_id is kept as text and is not checked against anything here.
            value = item.get("epg_channel_id");
            if (value != null && !(value instanceof JsonNull)) {
               channel.epgId = value.getAsString();
            }
            value = item.get("is_adult");
            // Only "1" or a case-insensitive "true" count as adult, so a JSON number 1 (whose
            // getAsString is "1") also counts, while "0", "false", "yes" or a missing key give
            // false.
            channel.isAdult = value != null && !(value instanceof JsonNull)
                    && (value.getAsString().equals("1") || value.getAsString().equalsIgnoreCase("true"));
            // Each text field from plot onward gets the same "&amp;" unescaping as name, done with
            // a plain string replace.
            value = item.get("plot");
            if (value != null && !(value instanceof JsonNull)) {
               channel.description = value.getAsString().replace("&amp;", "&");
            }
            value = item.get("cast");
            if (value != null && !(value instanceof JsonNull)) {
               channel.actors = value.getAsString().replace("&amp;", "&");
            }
            value = item.get("director");
            if (value != null && !(value instanceof JsonNull)) {
               channel.directors = value.getAsString().replace("&amp;", "&");
            }
            value = item.get("genre");
            if (value != null && !(value instanceof JsonNull)) {
               channel.genres = value.getAsString().replace("&amp;", "&");
            }
            // The release date is copied as text with no parsing, so any format the server sends
            // is kept.
            value = item.get("releaseDate");
            if (value != null && !(value instanceof JsonNull)) {
               channel.year = value.getAsString();
            }
            // Timestamps are in seconds; a value that is not a number is kept as it is.
            value = item.get("added");
            if (value != null && !(value instanceof JsonNull)) {
               try {
                  Calendar calendar = Calendar.getInstance();
                  calendar.setTimeInMillis(Long.parseLong(value.getAsString()) * 1000L);
                  channel.added = DateFormat.format("dd/MM/yyyy", calendar).toString();
               } catch (Exception e) {
                  channel.added = value.getAsString();
               }
            }
            // last_modified also writes channel.added and runs after added, so when both keys are
            // present the last_modified value wins. For example, 86400 seconds becomes 86400000 ms
            // and is then formatted as dd/MM/yyyy in the device's time zone.
            value = item.get("last_modified");
            if (value != null && !(value instanceof JsonNull)) {
               try {
                  Calendar calendar = Calendar.getInstance();
                  calendar.setTimeInMillis(Long.parseLong(value.getAsString()) * 1000L);
                  channel.added = DateFormat.format("dd/MM/yyyy", calendar).toString();
               } catch (Exception e) {
                  channel.added = value.getAsString();
               }
            }
            // rating is kept as the server's text, unlike rating_5based below, which ignores "0".
            value = item.get("rating");
            if (value != null && !(value instanceof JsonNull)) {
               channel.rating = value.getAsString();
            }
            value = item.get("rating_5based");
            // A rating of "0" is treated as no rating and leaves ratingOver5 untouched.
            if (value != null && !(value instanceof JsonNull) && !value.getAsString().equals("0")) {
               channel.ratingOver5 = value.getAsString();
            }
            // The trailer id is stored as given, without any check on its form.
            value = item.get("youtube_trailer");
            if (value != null && !(value instanceof JsonNull)) {
               channel.trailerId = value.getAsString();
            }
            // An array of backdrops is joined with ";".
            value = item.get("backdrop_path");
            // Each backdrop string is added after the existing backdrop value, followed by ";".
            // With ["a", "b"] two ";" are added, and the check below removes the last one so the
            // list ends in "b".
            if (value != null && !(value instanceof JsonNull) && value instanceof JsonArray) {
               JsonArray backdrops = value.getAsJsonArray();
               for (int index = 0; index < backdrops.size(); index++) {
                  channel.backdrop = channel.backdrop + backdrops.get(index).getAsString() + ";";
               }
               // Trims only the single trailing separator left by the loop; an empty array adds
               // nothing, so this check only changes the value if it already ended in ";".
               if (channel.backdrop.endsWith(";")) {
                  channel.backdrop = channel.backdrop.substring(0, channel.backdrop.length() - 1);
               }
            } else if (value != null && !(value instanceof JsonNull) && value.getAsString().startsWith("http")) {
               channel.backdrop = value.getAsString();
            }
            // Reached only when every step above finished without throwing.
            list.add(channel);
         } catch (Exception e) {
         }
      }
      return list;
   }

   /**
    * Each item needs both category_id and category_name; a numeric category_id becomes its decimal
    * text, such as 7 becoming "7". An item that lacks either key or is not an object is skipped,
    * and the list keeps array order.
    */
   public static ArrayList parseCategories(JsonArray array) {
      ArrayList list = new ArrayList<>();
      for (int i = 0; i < array.size(); i++) {
         try {
            Category category = new Category();
            category.id = array.get(i).getAsJsonObject().get("category_id").getAsString();
            category.name = array.get(i).getAsJsonObject().get("category_name").getAsString();
            list.add(category);
         } catch (Exception e) {
         }
      }
      return list;
   }

   /**
    * Builds Episode objects in array order, skipping any item that is not an object or lacks id or
    * title.
    */
   public static ArrayList parseEpisodes(JsonArray array) {
      ArrayList list = new ArrayList<>();
      for (int i = 0; i < array.size(); i++) {
         try {
            Episode episode = new Episode();
            array.get(i).getAsJsonObject().get("id").getAsString();
            episode.title = array.get(i).getAsJsonObject().get("title").getAsString().replace("&amp;", "&");
            // The playable file name is the id plus an optional extension, for example id "55"
            // with extension "mp4" becomes "55.mp4", the same rule parseStreams uses for
            // streamFile.
            episode.file = array.get(i).getAsJsonObject().get("id").getAsString();
            JsonElement value = array.get(i).getAsJsonObject().get("container_extension");
            if (value != null && !(value instanceof JsonNull)) {
               episode.file = episode.file + "." + value.getAsString();
            }
            value = array.get(i).getAsJsonObject().get("season");
            if (value != null && !(value instanceof JsonNull)) {
               // getAsInt parses numeric strings as well, so "2" and 2 both give season 2; a value
               // like "S2" throws and drops the whole episode.
               episode.season = value.getAsInt();
            }
            value = array.get(i).getAsJsonObject().get("episode_num");
            if (value != null && !(value instanceof JsonNull)) {
               // episode_num follows the same rule as season; an absent key leaves Episode's
               // default in place.
               episode.episodeNum = value.getAsInt();
            }
            list.add(episode);
         } catch (Exception e) {
         }
      }
      return list;
   }

   // Stream type 2 is a movie, 3 a series, anything else live.
   public static LinkResult buildStreamLink(XtreamLinkRequest request) {
      // code is 1 when the URL was built and 2 when building it threw; error is set only in the
      // failing case.
      LinkResult result = new LinkResult();
      try {
         // The link is built from AppState.profile and AppState.contentType, not from any profile
         // in the request, so those must be set before calling.
         int streamType = AppState.contentType;
         if (streamType == 2) {
            // With profile Url U, user u and password p, a movie with streamFile "12.mp4" gives
            // "U/movie/u/p/12.mp4". streamFile must already carry the extension, as parseStreams
            // builds it.
            result.url = AppState.profile.Url + "/movie/" + AppState.profile.User + "/" + AppState.profile.Pass + "/" + request.streamFile;
         } else if (streamType == 3) {
            // Series links use the "/series/" segment with the same layout, so an episode file
            // such as "55.mp4" from parseEpisodes fits here.
            result.url = AppState.profile.Url + "/series/" + AppState.profile.User + "/" + AppState.profile.Pass + "/" + request.streamFile;
         } else {
            // Live and any other type get no type segment: "U/u/p/" followed by streamFile.
            result.url = AppState.profile.Url + "/" + AppState.profile.User + "/" + AppState.profile.Pass + "/" + request.streamFile;
         }
         // No network call is made, so success only means the string was assembled; a null
         // AppState.profile throws NullPointerException and gives code 2 instead.
         result.code = 1;
      } catch (Exception e) {
         result.code = 2;
         result.error = e.toString();
      }
      return result;
   }

   public static EpgResponse getShortEpg(XtreamEpgRequest request) {
      // On success entries holds the parsed listings and code is 1; otherwise code and error come
      // from HTTP or from the exception caught below.
      EpgResponse response = new EpgResponse();
      try {
         HttpRequest httpRequest = new HttpRequest();
         // Credentials and the channel's streamId are joined into the query exactly as they are,
         // so streamId must already be set on the channel, as parseStreams does from stream_id.
         httpRequest.url = request.profile.Url + "/player_api.php?username=" + request.profile.User + "&password=" + request.profile.Pass
                 + "&action=get_short_epg&stream_id=" + request.channel.streamId;
         // A code of 1 from HttpClient is treated as a good reply; any other code skips parsing
         // and is copied into the response below.
         HttpResponse httpResponse = HttpClient.execute(httpRequest);
         if (httpResponse.code == 1) {
            String body = (String) httpResponse.body;
            // The body is parsed again for each check. Text that is not valid JSON throws
            // JsonParseException and gives code 14, while valid JSON that is not an object or
            // lacks epg_listings falls through to the copy below.
            if (body != null && !body.equals("") && !(JsonParser.parseString(body) instanceof JsonNull)
                    && JsonParser.parseString(body) instanceof JsonObject
                    && !((Object) JsonParser.parseString(body).getAsJsonObject() instanceof JsonNull)
                    && JsonParser.parseString(body).getAsJsonObject().get("epg_listings") != null) {
               JsonElement listings = JsonParser.parseString(body).getAsJsonObject().get("epg_listings");
               // A JSON null for epg_listings also falls through, so the response then gets the
               // HTTP code 1 and no entries are set by this method.
               if (!(listings instanceof JsonNull)) {
                  // If epg_listings is an object instead of an array, getAsJsonArray throws
                  // IllegalStateException and the generic catch returns code 2.
                  response.entries = parseEpgListings(listings.getAsJsonArray());
                  response.code = 1;
                  return response;
               }
            }
         }
         // Reached on HTTP failure or an unusable body; the HTTP layer's code and error are copied
         // unchanged.
         response.code = httpResponse.code;
         response.error = httpResponse.error;
      } catch (JsonParseException e) {
         // Catches parse failures from JsonParser, which throws a subclass of JsonParseException
         // for malformed text.
         response.code = 14;
         response.error = e.toString();
      } catch (Exception e) {
         response.code = 2;
         response.error = e.toString();
      }
      return response;
   }

   // Type 1 is live, 2 movies, 3 series.
   public static ChannelListResponse getStreams(StreamRequest request) {
      // Only types 1, 2 and 3 send a request; for any other value no call is made and the response
      // keeps ChannelListResponse's default code.
      ChannelListResponse response = new ChannelListResponse();
      try {
         int type = request.contentType;
         // Live streams for one category; the category id goes into the query as it is, with no
         // encoding.
         if (type == 1) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.url = request.profile.Url + "/player_api.php?username=" + request.profile.User + "&password=" + request.profile.Pass
                    + "&action=get_live_streams&category_id=" + request.categoryId;
            HttpResponse httpResponse = HttpClient.execute(httpRequest);
            if (httpResponse.code == 1) {
               String body = (String) httpResponse.body;
               // Only a JSON array body is parsed. A JSON object, such as an error object from the
               // server, falls through with the HTTP code 1 copied, so code 1 does not always mean
               // channels were set.
               if (body != null && !body.equals("") && JsonParser.parseString(body) instanceof JsonArray) {
                  response.channels = parseStreams(JsonParser.parseString(body).getAsJsonArray());
                  response.code = 1;
                  return response;
               }
            }
            response.code = httpResponse.code;
            response.error = httpResponse.error;
         } else if (type == 2) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.url = request.profile.Url + "/player_api.php?username=" + request.profile.User + "&password=" + request.profile.Pass
                    + "&action=get_vod_streams&category_id=" + request.categoryId;
            HttpResponse httpResponse = HttpClient.execute(httpRequest);
            if (httpResponse.code == 1) {
               String body = (String) httpResponse.body;
               if (body != null && !body.equals("") && JsonParser.parseString(body) instanceof JsonArray) {
                  response.channels = parseStreams(JsonParser.parseString(body).getAsJsonArray());
                  response.code = 1;
                  return response;
               }
            }
            response.code = httpResponse.code;
            response.error = httpResponse.error;
         } else if (type == 3) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.url = request.profile.Url + "/player_api.php?username=" + request.profile.User + "&password=" + request.profile.Pass
                    + "&action=get_series&category_id=" + request.categoryId;
            HttpResponse httpResponse = HttpClient.execute(httpRequest);
            if (httpResponse.code == 1) {
               String body = (String) httpResponse.body;
               if (body != null && !body.equals("") && JsonParser.parseString(body) instanceof JsonArray) {
                  response.channels = parseStreams(JsonParser.parseString(body).getAsJsonArray());
                  response.code = 1;
                  return response;
               }
            }
            response.code = httpResponse.code;
            response.error = httpResponse.error;
         }
      } catch (JsonParseException e) {
         response.code = 14;
         response.error = e.toString();
      } catch (Exception e) {
         response.code = 2;
         response.error = e.toString();
      }
      return response;
   }

   // Checks the account, then loads the live, movie and series categories.
   public static AccountResult login(LoginRequest request) {
      // Codes returned: 1 when at least one category list is non-empty, 8 for a failed or inactive
      // account, 7, 10, 11, 12 or 13 copied from HTTP, 14 for a parse exception, 2 for any other
      // exception.
      AccountResult result = new AccountResult();
      // Declared outside the first try so the category phase can reuse the same request object,
      // changing only its url.
      HttpRequest httpRequest;
      // Kept outside the try so the expiry step after it can still read exp_date.
      o_2 userInfo;
      try {
         httpRequest = new HttpRequest();
         // Without an action parameter, the base call is the one whose body is expected to contain
         // user_info.
         httpRequest.url = request.profile.Url + "/player_api.php?username=" + request.profile.User + "&password=" + request.profile.Pass;
         HttpResponse httpResponse = HttpClient.execute(httpRequest);
         String body = (String) httpResponse.body;
         // Requires HTTP code 1, a non-null body, a q_2.b result that is not an n_2, and the
         // substring "user_info". The body is parsed twice, here and on the next line.
         if (httpResponse.code == 1 && body != null && !(q_2.b(body) instanceof n_2)
                 && body.contains("user_info")) {
            userInfo = q_2.b(body).f().k("user_info").f();
            // The account passes only when auth is 1 and status is exactly "Active",
            // case-sensitive; "active" or a missing status returns code 8 and no categories are
            // loaded.
            if (!(userInfo.k("auth") != null && userInfo.k("auth").d() == 1 && userInfo.k("status") != null
                    && userInfo.k("status").i().equals("Active"))) {
               result.code = 8;
               return result;
            }
         } else {
            // Reached when the HTTP call failed or the body did not qualify. Codes 7, 10, 11, 12
            // and 13 are returned unchanged, while 5 and every other code, including 1 with a body
            // lacking user_info, become 8.
            int code = httpResponse.code;
            if (code == 7) {
               result.code = 7;
               return result;
            }
            if (code == 10) {
               result.code = 10;
               return result;
            }
            if (code == 11) {
               result.code = 11;
               return result;
            }
            if (code == 12) {
               result.code = 12;
               return result;
            }
            if (code == 13) {
               result.code = 13;
               return result;
            }
            if (code == 5) {
               result.code = 8;
               return result;
            }
            result.code = 8;
            return result;
         }
      } catch (t_2 e) {
         // An exception thrown as t_2 during the account step returns code 14 before any category
         // request is made.
         result.code = 14;
         result.error = e.toString();
         return result;
      } catch (Exception e) {
         // Any other exception, such as a NullPointerException from a missing key in the user_info
         // chain, returns code 2 at once.
         result.code = 2;
         result.error = e.toString();
         return result;
      }
      try {
         Calendar calendar = Calendar.getInstance();
         // exp_date is in seconds and is multiplied by 1000 for Calendar. A missing key, a JSON
         // null or non-numeric text throws, and the empty catch leaves ExpirationDate unchanged.
         calendar.setTimeInMillis(Long.parseLong(userInfo.k("exp_date").i()) * 1000L);
         // Written to the global AppState.profile, not request.profile, so the two must be the
         // same profile for the expiry to show on the right account.
         AppState.profile.ExpirationDate = DateFormat.format("dd/MM/yyyy", calendar).toString();
      } catch (Exception e) {
      }
      try {
         // Four groups are created with ids 1 to 4, but only the first three are filled below;
         // index 3 keeps whatever CategoryGroup's constructor sets.
         result.groups = new ArrayList<>();
         result.groups.add(new CategoryGroup(1));
         result.groups.add(new CategoryGroup(2));
         result.groups.add(new CategoryGroup(3));
         result.groups.add(new CategoryGroup(4));
         httpRequest.url = request.profile.Url + "/player_api.php?username=" + request.profile.User + "&password=" + request.profile.Pass
                 + "&action=get_live_categories";
         // Each category fetch is independent: a failure records its code and error and the next
         // fetch still runs, so a later failure replaces the error left by an earlier one.
         HttpResponse liveResponse = HttpClient.execute(httpRequest);
         if (liveResponse.code == 1) {
            String body = (String) liveResponse.body;
            if (body != null && !body.equals("") && JsonParser.parseString(body) instanceof JsonArray) {
               JsonArray categories = JsonParser.parseString(body).getAsJsonArray();
               // Group 0 takes live categories, group 1 movie categories and group 2 series
               // categories, matching content types 1, 2 and 3 used by getStreams.
               result.groups.get(0).categories = parseCategories(categories);
            } else {
               // A body that is valid JSON but not an array is recorded as a failure here, which
               // gives the HTTP code, 1, along with its error.
               result.code = liveResponse.code;
               result.error = liveResponse.error;
            }
         } else {
            result.code = liveResponse.code;
            result.error = liveResponse.error;
         }
         httpRequest.url = request.profile.Url + "/player_api.php?username=" + request.profile.User + "&password=" + request.profile.Pass
                 + "&action=get_vod_categories";
         // The same request object is sent again with only its url changed, so anything else set
         // on it is sent again unchanged.
         HttpResponse vodResponse = HttpClient.execute(httpRequest);
         if (vodResponse.code == 1) {
            String body = (String) vodResponse.body;
            if (body != null && !body.equals("") && JsonParser.parseString(body) instanceof JsonArray) {
               JsonArray categories = JsonParser.parseString(body).getAsJsonArray();
               result.groups.get(1).categories = parseCategories(categories);
            } else {
               result.code = vodResponse.code;
               result.error = vodResponse.error;
            }
         } else {
            result.code = vodResponse.code;
            result.error = vodResponse.error;
         }
         httpRequest.url = request.profile.Url + "/player_api.php?username=" + request.profile.User + "&password=" + request.profile.Pass
                 + "&action=get_series_categories";
         // Last of the three fetches, so its error, if any, is the one left in result when later
         // steps do not override it.
         HttpResponse seriesResponse = HttpClient.execute(httpRequest);
         if (seriesResponse.code == 1) {
            String body = (String) seriesResponse.body;
            if (body != null && !body.equals("") && JsonParser.parseString(body) instanceof JsonArray) {
               JsonArray categories = JsonParser.parseString(body).getAsJsonArray();
               result.groups.get(2).categories = parseCategories(categories);
            } else {
               result.code = seriesResponse.code;
               result.error = seriesResponse.error;
            }
         } else {
            result.code = seriesResponse.code;
            result.error = seriesResponse.error;
         }
         // When no group has any category, the result goes back with whatever code the failed
         // fetches left, or with its default code if every fetch succeeded but returned empty
         // arrays.
         if (result.groups.get(0).categories.size() <= 0 && result.groups.get(1).categories.size() <= 0
                 && result.groups.get(2).categories.size() <= 0 && result.groups.get(3).categories.size() <= 0) {
            return result;
         }
         // Any non-empty group gives success, which also replaces a failure code recorded by
         // another fetch, so one failed list among three still returns 1.
         result.code = 1;
         return result;
      } catch (JsonParseException e) {
         // A malformed category body stops the whole step at that point; groups already filled are
         // kept in result along with code 14.
         result.code = 14;
         result.error = e.toString();
         return result;
      } catch (Exception e) {
         result.code = 2;
         result.error = e.toString();
         return result;
      }
   }

   /**
    * Each value is written as two upper-case hex digits, for example profile 100, flags 0 and
    * level 40 give "avc1.640028". Values above 255 print more than two digits, so callers must
    * pass single bytes.
    */
   public static String buildAvcCodecString(int profileIdc, int constraintsFlagsAndReservedZero2Bits, int levelIdc) {
      return String.format("avc1.%02X%02X%02X", Integer.valueOf(profileIdc),
              Integer.valueOf(constraintsFlagsAndReservedZero2Bits), Integer.valueOf(levelIdc));
   }

   /**
    * Builds the "hvc1" codec string: prefix from profile space, decimal profile idc, hex
    * compatibility flags, "L" or "H" for the tier flag, decimal level, then hex constraint bytes.
    * For example space 0, profile 1, flags 6, low tier, level 93 and bytes 0x90 followed by five
    * zeros give "hvc1.1.6.L93.90".
    */
   public static String buildHevcCodecString(int generalProfileSpace, boolean generalTierFlag, int generalProfileIdc,
                                             int generalProfileCompatibilityFlags, int[] constraintBytes, int generalLevelIdc) {
      StringBuilder builder = new StringBuilder(com.google.android.exoplayer2.util.Util.formatInvariant("hvc1.%s%d.%X.%c%d", PROFILE_PREFIXES[generalProfileSpace],
              Integer.valueOf(generalProfileIdc), Integer.valueOf(generalProfileCompatibilityFlags),
              Character.valueOf(generalTierFlag ? 'H' : 'L'), Integer.valueOf(generalLevelIdc)));
      // Trailing zero constraint bytes are left out.
      int length;
      // Scans back from the end while the byte is zero, so an all-zero array leaves length 0 and
      // nothing follows the level.
      for (length = constraintBytes.length; length > 0 && constraintBytes[length - 1] == 0; length--) {
      }
      for (int index = 0; index < length; index++) {
         // Zeros inside the kept range are still written, so bytes 0x90, 0, 0x01 give ".90.00.01";
         // only the zeros after the last non-zero byte are dropped.
         builder.append(String.format(".%02X", Integer.valueOf(constraintBytes[index])));
      }
      return builder.toString();
   }
}
