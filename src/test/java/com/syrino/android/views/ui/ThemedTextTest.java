/*
 * Checks size, colour and typeface against the app's own resources rather than fixed numbers, so a
 * test fails only when a view stops following its style. Each test gets a fresh themed activity,
 * and render() inflates and renders a TextComponent without attaching it. The XML test instead
 * builds views from Robolectric attribute sets. The font test draws a sample line in each weight
 * and compares covered pixels and advance widths, which needs native graphics, hence the
 * annotation on that method alone.
 */
package com.syrino.android.views.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.syrino.android.R;
import com.syrino.android.presenters.asset.FontLoader;
import com.syrino.android.views.component.generic.TextComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's text takes its look from the resources: the theme, the TextStyle* styles the screens
 * apply, the customFont attribute read from XML, and the Lato fonts FontLoader loads from assets.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemedTextTest
{
    private AppCompatActivity activity;

    @Before
    public void openActivity()
    {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    /** A screen's text component (component_body_text through its binding) takes the TextStyle of its style code. */
    @Test
    public void textComponentStylesItsTextWithTheAppsTextStyles()
    {
        CustomTextView bold = render(TextComponent.create("Welcome to the community", 3211552)); // TextStyle3_Grey1_Bold
        assertEquals("Welcome to the community", bold.getText().toString());
        // sp() converts with the activity's display metrics, and the 0.5 px tolerance absorbs a
        // style's size being read as whole pixels: 15 sp at a scale of 1.5 is 22.5 here but 22 or
        // 23 on the view.
        assertEquals(sp(16), bold.getTextSize(), 0.5f);
        assertEquals(color(R.color.grey_1), bold.getCurrentTextColor());
        // getStyle() reports the typeface's style bits, so this checks boldness, not which font
        // file drew the text.
        assertEquals(Typeface.BOLD, bold.getTypeface().getStyle());

        CustomTextView heavy = render(TextComponent.create("12", 60)); // TextStyle1_Color14_Heavy at 28dp
        assertEquals(color(R.color.color_14), heavy.getCurrentTextColor());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.pixel_28dp), heavy.getTextSize(), 0.5f);

        CustomTextView regular = render(TextComponent.create("Members only", 3211520)); // TextStyle3_Grey1_Regular
        assertEquals(sp(16), regular.getTextSize(), 0.5f);
        assertEquals(Typeface.NORMAL, regular.getTypeface().getStyle());
    }

    /** CustomTextView, CustomButton and CustomEditText read customFont from XML, directly or through a style. */
    @Test
    public void customFontAndTextStyleAreReadFromXml()
    {
        // The style attribute stands for style="@style/..." on a view in XML, so here the font can
        // arrive only through the style.
        AttributeSet styled = Robolectric.buildAttributeSet()
                                         .setStyleAttribute("@style/TextStyle2_Black_Bold")
                                         .build();
        CustomTextView text = new CustomTextView(activity, styled);
        // assertSame relies on FontLoader giving back one shared Typeface per name, so identity
        // tells which font the view took.
        assertSame(FontLoader.getFontByName("bold"), text.getTypeface());
        assertEquals(sp(18), text.getTextSize(), 0.5f);
        assertEquals(color(R.color.black), text.getCurrentTextColor());

        AttributeSet light = Robolectric.buildAttributeSet()
                                        .setStyleAttribute("@style/TextStyle2_Black_Bold")
                                        .addAttribute(R.attr.customFont, "light")
                                        .build();
        assertSame("the view's own attribute wins over its style's",
                   FontLoader.getFontByName("light"), new CustomTextView(activity, light).getTypeface());
        // The same attribute set goes to the button and the edit text, so each class must read
        // customFont itself.
        assertSame(FontLoader.getFontByName("light"), new CustomButton(activity, light).getTypeface());
        assertSame(FontLoader.getFontByName("light"), new CustomEditText(activity, light).getTypeface());
    }

    /** The six Lato weights load from assets/fonts as the application starts, each a real font of its weight. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void latoFontsLoadFromAssets()
    {
        String[] weights = {"light", "regular", "medium", "semibold", "bold", "heavy"};
        for (String weight : weights)
        {
            // The weight as message names the font that failed to load.
            assertNotNull(weight, FontLoader.getFontByName(weight));
        }

        // Lighter weights put less ink on the page, bolder ones more and wider; none is the system font
        assertTrue(ink("light") < ink("regular"));
        assertTrue(ink("regular") < ink("bold"));
        assertTrue(width(FontLoader.getFontByName("regular")) < width(FontLoader.getFontByName("bold")));
        // A width different from Typeface.DEFAULT's shows that regular is a loaded font and not
        // the default one.
        assertNotEquals(width(Typeface.DEFAULT), width(FontLoader.getFontByName("regular")), 0.01f);
    }

    /**
     * Unlike the link test, the parent is never set as the content view and the looper is not
     * idled; only text, size, colour and typeface are read, and none of them needs a layout pass.
     */
    private CustomTextView render(TextComponent component)
    {
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(component.createView(activity.getLayoutInflater(), parent));
        component.renderAndPopulate();
        return component.getRootView().findViewById(R.id.body_textview);
    }

    private float sp(float size)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }

    private int color(int res)
    {
        return ContextCompat.getColor(activity, res);
    }

    /** The pixels a line of text in the font covers. */
    private static int ink(String weight)
    {
        Bitmap bitmap = Bitmap.createBitmap(800, 60, Bitmap.Config.ARGB_8888);
        // Baseline 45 in a 60 px tall bitmap leaves room above for ascenders and below for
        // descenders of 40 px text, and anything past 800 px is clipped and not counted.
        new Canvas(bitmap).drawText("Welcome to the community", 0, 45, paint(FontLoader.getFontByName(weight)));
        int covered = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
        {
            for (int y = 0; y < bitmap.getHeight(); y++)
            {
                // The new bitmap starts fully transparent, so only drawn pixels count, and only
                // those at least half covered after anti-aliasing.
                if (Color.alpha(bitmap.getPixel(x, y)) > 127) covered++;
            }
        }
        return covered;
    }

    private static float width(Typeface typeface)
    {
        return paint(typeface).measureText("Welcome to the community");
    }

    private static Paint paint(Typeface typeface)
    {
        // Every measurement uses the same paint settings, so only the typeface differs between
        // fonts.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40f);
        paint.setColor(Color.BLACK);
        paint.setTypeface(typeface);
        return paint;
    }
}
