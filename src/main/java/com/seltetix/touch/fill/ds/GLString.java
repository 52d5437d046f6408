/*
 * Shows a string as a row of fixed-size Button slots, each displaying one character's texture
 * region, centred horizontally on centerPos. setString picks a texture for each character, hides
 * the unused slots, and then positions the visible ones. Odd lengths put the middle character on
 * the centre; even lengths put the gap between the two middle characters on the centre.
 * positionGap adds extra space between neighbouring slots.
 */
package com.seltetix.touch.fill.ds;

import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.framework.math.Vector2;

import java.util.ArrayList;

public class GLString {

    /**
     * One Button per character slot, all created up front at x 0. Their x positions are set by
     * setString.
     */
    private ArrayList<Button> viewList = new ArrayList<Button>();

    private float positionGap = 0;
    private ArrayList<TextureRegion> numList;
    private ArrayList<TextureRegion> letterList;
    public Vector2 centerPos;

    /**
     * letterList stays null with this constructor, so only non-letter characters can be shown.
     */
    public GLString(int maxLength, float width, float height, ArrayList<TextureRegion> texList, Vector2 centerPos) {

        numList = texList;
        this.centerPos = centerPos;
        for (int i = 0; i < maxLength; i++) {
            Button b = new Button(0, centerPos.y, width, height);
            getViewList().add(b);
        }

    }

    public GLString(int maxLength, float width, float height, ArrayList<TextureRegion> numList, ArrayList<TextureRegion> letterList, Vector2 centerPos) {

        this.numList = numList;
        this.letterList = letterList;
        this.centerPos = centerPos;

        for (int i = 0; i < maxLength; i++) {
            Button b = new Button(0, centerPos.y, width, height);
            getViewList().add(b);
        }

    }

    /**
     * The string length must not exceed maxLength, the number of slots created in the constructor.
     */
    public void setString(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            Button b = getViewList().get(i);
            b.setVisible(true);
            b.setTextureRegion(getTextureRegion(s.charAt(i)));
        }
        for (int i = length; i < viewList.size(); i++) {

            getViewList().get(i).setVisible(false);

        }

        updatePosition(length);
    }

    /**
     * Digits index numList by their value. Uppercase A to Z index letterList by their offset from
     * code 65, so 'C' (67) gives 2. Any other character falls back to the first entry of numList.
     */
    private TextureRegion getTextureRegion(char ch) {

        try {
            int no = Integer.parseInt("" + ch);
            return numList.get(no);
        } catch (NumberFormatException e) {
            for (int i = 65; i <= 90; i++) {
                if (ch == i) {
                    return letterList.get(i - 65);
                }
            }
            return numList.get(0);
        }
    }

    private void updatePosition(int length) {

        if ((length % 2) == 0) {
            handleEven(length);
        } else {
            handleOdd(length);
        }


    }

    /**
     * The middle character sits on centerPos.x, and each step outward adds one width plus one gap.
     * For example, length 3, width 2, gap 1 and centre 10 place the slots at 7, 10 and 13.
     */
    private void handleOdd(int length) {
        int centerIndex = length / 2;
        for (int i = 0, j = 1; i < centerIndex; i++, j++) {
            Button b = getViewList().get(centerIndex - 1 - i);
            b.position.x = centerPos.x - (j * b.bounds.width + j * positionGap);
            b.position.y = centerPos.y;
        }

        for (int i = centerIndex, j = 0; i < length; i++, j++) {
            Button b = getViewList().get(i);
            if (i == centerIndex) {

                b.position.x = centerPos.x + (j * b.bounds.width);
            } else {
                b.position.x = centerPos.x + (j * b.bounds.width + j * positionGap);
            }
            b.position.y = centerPos.y;
        }
    }

    /**
     * The first slot on each side sits half a width plus half a gap from centre, and each further
     * slot adds one width plus one gap. For example, length 2, width 2, gap 1 and centre 10 give
     * 8.5 and 11.5. Length zero places nothing.
     */
    private void handleEven(int length) {
        int center = length / 2;
        for (int i = 0; i < center; i++) {
            Button b = getViewList().get(center - 1 - i);

            if (i == 0) {
                b.position.x = centerPos.x - (i * b.bounds.width + b.bounds.width / 2 + positionGap / 2);
            } else {
                b.position.x = centerPos.x - (i * b.bounds.width + b.bounds.width / 2 + i * positionGap + positionGap / 2);
            }
            b.position.y = centerPos.y;
        }

        for (int i = center, j = 0; i < length; i++, j++) {
            Button b = getViewList().get(i);
            if (i == center) {
                b.position.x = centerPos.x + (j * b.bounds.width + b.bounds.width / 2 + positionGap / 2);
            } else {
                b.position.x = centerPos.x + (j * b.bounds.width + b.bounds.width / 2 + j * positionGap + positionGap / 2);
            }
            b.position.y = centerPos.y;
        }
    }


    public ArrayList<Button> getViewList() {
        return viewList;
    }

    public void setPositionGap(float positionGap) {
        this.positionGap = positionGap;
    }
}
