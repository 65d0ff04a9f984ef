/*
 * Checks that DragCardsView, given an adapter whose middle card is GONE, lays out only the visible
 * cards and stops asking the adapter for views once each card is fetched.
 */
package com.lordavia.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragCardsViewTest {

    @Test
    public void hiddenCardsAreSkippedInTheStack() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragCardsView cards = new DragCardsView(activity);
        cards.setAdapter(new BaseAdapter() {
            // Counts getView calls over the whole layout, whatever the position.
            int asked;

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A stack that keeps asking for the same card would never finish its layout.
                assertTrue(++asked <= getCount());
                TextView card = new TextView(activity);
                card.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
                card.setText("card " + position);
                // Card 1 is the hidden one; cards 0 and 2 stay visible.
                card.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
                return card;
            }
        });
        // An exact 400 by 400 measure and layout make the stack fetch its cards as a real layout
        // pass would.
        cards.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 400, 400);
        assertEquals(2, cards.getChildCount());
        assertEquals("card 0", ((TextView) cards.getSelectedView()).getText().toString());
        // Child 0 is card 2, so it is drawn first, beneath the selected card 0, as a ViewGroup
        // draws children in index order.
        assertEquals("card 2", ((TextView) cards.getChildAt(0)).getText().toString());
    }
}
