/*
 * Builds a horizontal libGDX progress bar over 0 to 1 in steps of 0.01, drawn as a light gray
 * background with a gray fill behind a zero-width knob, starting empty.
 */
package app.chess.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;

import app.ui.UiFactory;

public class ColorProgressBar extends ProgressBar {
    public ColorProgressBar(int width, int height)
    {
        super(0, 1, 0.01f, false, new ProgressBar.ProgressBarStyle());
        getStyle().background = UiFactory.createSolidDrawable(width, height, Color.LIGHT_GRAY);
        getStyle().knob = UiFactory.createSolidDrawable(0, height, Color.GRAY);
        getStyle().knobBefore = UiFactory.createSolidDrawable(width, height, Color.GRAY);
        setWidth(width);
        setHeight(height);
        setValue(0.0f);
    }
}
