/*
 * Builds a card directly from components, outside any screen, and checks that its container view
 * follows its children's order. The check covers the initial build, a child inserted at an index,
 * and a child removed. It also reads the card's background and checks its corner radii and the
 * colour that its model's white flag selects. The view must be created and then rendered before
 * the container and root view are inspected.
 */
package com.syrino.android.views.component.generic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.syrino.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A card as the screens build it: a ContainerComponent that places its child components' views in
 * their order, keeps that order as children come and go, and draws the card from its style and
 * model.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerComponentTest
{
    @Test
    public void aCardPlacesItsChildrenInOrderOnItsBackground()
    {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so views inflated later resolve AppTheme's attributes.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        TextComponent title = TextComponent.create("Weekly meetup", 3211552);
        TextComponent place = TextComponent.create("Riverside hall", 3211520);
        // addChild returns the card, which lets the calls chain. Children are placed in the order
        // they are added.
        ContainerComponent card = ContainerComponent.createCard().addChild(title).addChild(place);
        card.getModel().setWhiteColor(true);

        FrameLayout parent = new FrameLayout(activity);
        // createView has to run before renderAndPopulate, which fills the views it created.
        parent.addView(card.createView(activity.getLayoutInflater(), parent));
        card.renderAndPopulate();

        ViewGroup children = card.getContainer();
        assertEquals(Arrays.asList("Weekly meetup", "Riverside hall"), texts(children));

        // Added later at an index, and removed
        card.addChild(TextComponent.create("Thursday 7 pm", 3211520), 1);
        assertEquals(Arrays.asList("Weekly meetup", "Thursday 7 pm", "Riverside hall"), texts(children));
        // Removing a child takes its view out of the container and keeps the others in order.
        card.removeChild(place);
        assertEquals(Arrays.asList("Weekly meetup", "Thursday 7 pm"), texts(children));

        // The card's 8dp corners, in the model's colour
        GradientDrawable background = (GradientDrawable) card.getRootView().getBackground();
        // The 8dp dimension is read in pixels, so the check holds at any screen density.
        float radius = activity.getResources().getDimensionPixelSize(R.dimen.pixel_8dp);
        // A GradientDrawable keeps eight radii, an x and y pair for each of the four corners, and
        // all eight must equal the 8dp value.
        float[] corners = new float[8];
        Arrays.fill(corners, radius);
        assertArrayEquals(corners, background.getCornerRadii(), 0.01f);
        // setWhiteColor(true) on the model gives the background the white colour resource.
        assertEquals(ContextCompat.getColor(activity, R.color.white), background.getColor().getDefaultColor());
    }

    private static List<String> texts(ViewGroup children)
    {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < children.getChildCount(); i++)
        {
            // Each child's view is expected to contain a body_textview, which is where
            // TextComponent shows its text.
            TextView text = children.getChildAt(i).findViewById(R.id.body_textview);
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
