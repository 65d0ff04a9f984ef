/*
 * Shows adapter items as a stack of cards: the last child is the top card, and each card behind it
 * is shifted down and scaled smaller. onLayout rebuilds the stack, starting at dismissedCount,
 * whenever layoutPending has been set by setAdapter, a data change or a dismissal. It then
 * attaches a CardTouchListener to the top card alone. That listener drags and tilts the card,
 * rescales the cards behind, and on release flies it off or springs it back. Dismissals come back
 * through the wrapper in bindTouchListener, which counts them, informs the outside listener and
 * requests the next rebuild.
 */
package com.lordavia.cards;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;

public class DragCardsView extends AdapterView {
    /**
     * populateCards adds up to MAX_VISIBLE + 1 cards, and layoutCard gives cards deeper than this
     * the same shift as the last visible one. The maxVisible attribute can override it.
     */
    private int MAX_VISIBLE = 3; // 最大显示卡片数
    /**
     * Scales the tilt while dragging and the rotation of button swipes.
     */
    private float attrRotationDegrees = 15.f;
    private int attrCardShift = 20; // 卡片重叠间隔
    private int attrCardWidth = 300; // 卡片宽度
    private int attrCardHeight = 300; // 卡片高度
    private int attrContentPadding = 0; // 内部间距

    private Adapter adapter;

    /**
     * Kept from onMeasure so that layoutCard can measure new children inside onLayout.
     */
    private int lastWidthMeasureSpec;
    private int lastHeightMeasureSpec;

    /**
     * Always the last child after a rebuild; CardTouchListener reads it on every move and
     * animation frame.
     */
    private View topCard;
    private CardTouchListener touchListener;

    /**
     * When true, the next onLayout discards all children and re-adds them from the adapter instead
     * of just repositioning them.
     */
    private boolean layoutPending;
    /**
     * Cards swiped away since the adapter was set or the data was invalidated. It is also the
     * adapter position of the current top card, since populateCards starts there.
     */
    private int dismissedCount;

    private DragCardsListener dragCardListener;

    /**
     * Without attributes, the field initializers stay as the defaults.
     */
    public DragCardsView(Context context) {
        super(context);
    }

    public float getAttrRotationDegrees() {
        return attrRotationDegrees;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    public int getAttrCardShift() {
        return attrCardShift;
    }

    @Override
    public View getSelectedView() {
        return getFirstCard();
    }

    /**
     * Holds the last child, which is the topmost in draw order.
     */
    View getFirstCard() {
        return topCard;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (adapter == null) {
            return;
        }

        // Rebuild path: the old listener and top card are dropped before the children are removed,
        // so nothing keeps driving a detached view.
        if (layoutPending) {
            touchListener = null;
            topCard = null;
            removeAllViewsInLayout();
            // With an empty adapter, or once every card is dismissed, the view stays empty and no
            // touch listener is bound.
            int count = adapter.getCount();
            if (count > 0) {
                populateCards(dismissedCount, count);
                bindTouchListener();
            }
            layoutPending = false;
        } else {
            // layout per card
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                layoutCard(child, childCount - 1 - i, child.getLayoutParams());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // store measure specs for internal view
        lastWidthMeasureSpec = widthMeasureSpec;
        lastHeightMeasureSpec = heightMeasureSpec;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unhooked first, so its later changes no longer trigger relayouts.
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
            dataObserver = null;
        }

        this.adapter = adapter;

        if (this.adapter != null && dataObserver == null) {
            dataObserver = new CardsDataObserver();
            this.adapter.registerDataSetObserver(dataObserver);
        }

        // A new adapter always starts again from its first card.
        this.dismissedCount = 0;
        this.layoutPending = true;
        requestLayout();
    }

    public void setDragCardListener(DragCardsListener dragCardListener) {
        this.dragCardListener = dragCardListener;
    }

    @Override
    public void setSelection(int position) {
        // Position is set only by dismissals; direct selection is not supported.
        throw new UnsupportedOperationException();
    }

    private void requestRelayout() {
        layoutPending = true;
        requestLayout();
    }

    private DataSetObserver dataObserver;

    /**
     * Only the last (topmost) child gets the touch listener. The anonymous listener is the
     * internal one: it converts card events into counts and relayouts and forwards them to
     * dragCardListener.
     */
    private void bindTouchListener() {
        if (getChildCount() > 0) {
            topCard = getChildAt(getChildCount() - 1);
            if (topCard != null) {
                touchListener = new CardTouchListener(this, new DragCardsListener() {
                    @Override
                    public void onCardMoved(View view, double distance, int movedDirection) {
                        if (dragCardListener != null) {
                            dragCardListener.onCardMoved(view, distance, movedDirection);
                        }
                    }

                    @Override
                    public void onCardDismissedRight(int dataIndex) {
                        // The count is raised before forwarding, so the outside listener gets the
                        // dismissed card's adapter position (dismissedCount - 1) in place of the
                        // dataIndex argument.
                        dismissedCount++;
                        if (dragCardListener != null) {
                            dragCardListener.onCardDismissedRight(dismissedCount - 1);

                            // 剩余卡片不足时通知
                            int remainCount = adapter.getCount() - dismissedCount;
                            if (remainCount < MAX_VISIBLE) {
                                dragCardListener.onLowCardCount(remainCount);
                            }
                        }
                        // The rebuild drops the dismissed view and re-adds the stack from the new
                        // dismissedCount.
                        requestRelayout();
                    }

                    @Override
                    public void onCardReturn(View view) {
                        if (dragCardListener != null) {
                            dragCardListener.onCardReturn(view);
                        }
                    }

                    @Override
                    public void onCardDismissedLeft(int dataIndex) {
                        dismissedCount++;
                        if (dragCardListener != null) {
                            dragCardListener.onCardDismissedLeft(dismissedCount - 1);

                            // 剩余卡片不足时通知
                            int remainCount = adapter.getCount() - dismissedCount;
                            if (remainCount < MAX_VISIBLE) {
                                dragCardListener.onLowCardCount(remainCount);
                            }
                        }
                        requestRelayout();
                    }

                    // Left empty because low-card notices are computed in the dismissal callbacks
                    // above.
                    @Override
                    public void onLowCardCount(int remainCount) {

                    }
                });
                topCard.setOnTouchListener(touchListener);
            }
        }
    }

    /**
     * movedDirection is 1 when the card sits right of centre, -1 when left, 0 when centred.
     */
    public interface DragCardsListener {
        void onCardMoved(View view, double distance, int movedDirection);

        void onCardDismissedLeft(int dataIndex);

        void onCardDismissedRight(int dataIndex);

        void onLowCardCount(int remainCount);

        void onCardReturn(View view);
    }

    /**
     * Does nothing until a layout pass has bound a listener to a top card.
     */
    public void swipeRight() {
        if (touchListener != null) {
            touchListener.swipeRight();
        }
    }

    private class CardsDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Keeps dismissedCount, so the rebuilt stack continues at the same position.
            layoutPending = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // 数据失效时从第一张卡片重新显示
            layoutPending = true;
            requestLayout();
            // requestLayout only schedules a pass, so this reset is in place before the rebuild
            // reads dismissedCount.
            dismissedCount = 0;
        }
    }

    /**
     * Handles the top card's gestures: it moves the card by the accumulated drag, updates the
     * cards behind from the drag distance, and runs the fly-off and spring-back animations.
     */
    public static class CardTouchListener implements OnTouchListener {

        /**
         * Touch-down point in the card's own coordinates.
         */
        private float touchDownX;
        private float touchDownY;
        private float cardBaseX;//当时父item的位置
        private float cardBaseY;
        /**
         * Accumulated offset of the card from cardBaseX and cardBaseY.
         */
        private float dragX;
        private float dragY;

        private int touchPosition; // 0: 按在上半部分, 1: 按在下半部分
        private int containerWidth; // 容器的宽度
        private int cardWidth;
        private int cardHeight;

        /**
         * True while a dismissal or return animation runs; it blocks new touch-downs and
         * dismissals.
         */
        private boolean animating;
        /**
         * cos 45°, about 0.7071; getReturnOffset divides by it.
         */
        private final float rotationFactor = (float) Math.cos(Math.toRadians(45));
        /**
         * Bounds are captured once per listener; every rebuild makes a new listener, so they
         * follow the fresh top card.
         */
        private boolean initialized;

        /**
         * Progress of settleRunnable from 0 to settleSteps; 10 means the cards behind are fully
         * promoted.
         */
        private int settleStep = 0;
        private int settleSteps = 10; // 收纳动画总步骤

        /**
         * Runs every frame during the spring-back animation and reposts itself until
         * onAnimationEnd removes it. It reads the card's animated position back into dragX and
         * dragY so the cards behind shrink in step.
         */
        private Runnable dragRunnable = new Runnable() {
            @Override
            public void run() {
                // 移动父item，改变其他子item位置和大小
                View view = getTopCard();
                dragX = view.getX() - cardBaseX;
                dragY = view.getY() - cardBaseY;
                double distance = getDragDistance();

                //重置其他子view
                float nextCardScale = (float) (0.15 * distance / 300 + 0.85);
                int paddingTop = dragCards.getPaddingTop() + dragCards.attrContentPadding;
                // At distance 0 the next card sits one shift below the padding top, and at 300 it
                // reaches the top card's slot.
                int startPositionY = (int) (paddingTop + (dragCards.getAttrCardShift() - (dragCards.getAttrCardShift() * distance / 300)));
                int translationY = dragCards.getAttrCardShift();
                for (int i = dragCards.getChildCount() - 2, j = 0; i >= 0; i--, j++) {
                    View jView = dragCards.getChildAt(i);
                    // The backmost child, when it is not also the next card, is only rescaled and
                    // keeps its laid-out Y.
                    if (i == 0 && j > 0) {
                        float scale = nextCardScale - j * (0.15f);
                        jView.setScaleX(scale);
                        jView.setScaleY(scale);
                        jView.setPivotY(jView.getHeight());
                    } else {
                        float scale = nextCardScale - j * (0.15f);
                        jView.setScaleX(scale);
                        jView.setScaleY(scale);
                        jView.setY(startPositionY + translationY * j);
                        jView.setPivotY(jView.getHeight());
                    }
                }

                float cardX = view.getX();
                // This is the gap on the right, compared with the gap on the left (cardX). With
                // containerWidth 1080, cardWidth 300 and cardX 500, borderRight is 280, so the
                // direction is 1.
                float borderRight = containerWidth - (cardWidth + cardX);
                int movedDirection = 0; // 正常位置
                if (cardX > borderRight) { // 往右移动了
                    movedDirection = 1;
                } else if (cardX < borderRight) { // 往左移动了
                    movedDirection = -1;
                }
                dragListener.onCardMoved(view, distance, movedDirection);
                view.post(dragRunnable);
            }
        };
        /**
         * Runs every frame while a card flies off, stepping the cards behind from the current drag
         * state to full promotion. The first frame derives the start from the distance: 150 gives
         * 150 * 10 / 300 = 5.
         */
        private Runnable settleRunnable = new Runnable() {
            @Override
            public void run() {
                View view = getTopCard();
                if (settleStep == 0) {
                    double distance = getDragDistance();
                    settleStep = (int) (distance * settleSteps / 300);
                }

                // At step 10 the next card reaches scale 1.0 at the padding top; at step 5 it has
                // scale 0.925.
                float nextCardScale = (float) (settleStep * 0.15 / settleSteps + 0.85);
                int paddingTop = dragCards.getPaddingTop() + dragCards.attrContentPadding;
                int startPositionY = (int) (paddingTop + (dragCards.getAttrCardShift() - (dragCards.getAttrCardShift() * settleStep / settleSteps)));
                int translationY = dragCards.getAttrCardShift();
                for (int i = dragCards.getChildCount() - 2, j = 0; i >= 0; i--, j++) {
                    View jView = dragCards.getChildAt(i);
                    if (i == 0 && j > 0) {
                        float scale = nextCardScale - j * (0.15f);
                        jView.setScaleX(scale);
                        jView.setScaleY(scale);
                        jView.setPivotY(jView.getHeight());
                    } else {
                        float scale = nextCardScale - j * (0.15f);
                        jView.setScaleX(scale);
                        jView.setScaleY(scale);
                        jView.setY(startPositionY + translationY * j);
                        jView.setPivotY(jView.getHeight());
                    }
                }
                // Clamped at settleSteps; the runnable keeps reposting at the final step until
                // onAnimationEnd removes it.
                if (settleStep < settleSteps) {
                    settleStep++;
                }
                view.post(settleRunnable);
            }
        };

        private DragCardsView dragCards;
        private DragCardsListener dragListener;

        public CardTouchListener(DragCardsView dragCards, DragCardsListener dragListener) {
            this.dragCards = dragCards;
            this.dragListener = dragListener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onDragStart(v, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDragMove(v, event);
                    break;
                case MotionEvent.ACTION_UP:
                    onDragEnd(v, event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onDragCancel(v, event);
                    break;
            }
            // Every event is consumed, so the card receives the whole gesture.
            return true;
        }

        private void onDragMove(View v, MotionEvent event) {
            // Event coordinates are relative to the card, which has already moved by the previous
            // dragX, so rawX - touchDownX is only the movement since the last reposition and is
            // added to the total.
            float rawX = event.getX();
            float rawY = event.getY();
            float movementX = rawX - touchDownX;
            float movementY = rawY - touchDownY;

            dragX += movementX;
            dragY += movementY;

            double distance = getDragDistance(); // 移动了多远

            //移动
            float dRot = (float) (dragCards.getAttrRotationDegrees() * distance / containerWidth);
            if (touchPosition == 1) {
                dRot = -dRot * 0.5f;
            }
            View topCard = getTopCard();
            topCard.setX(dragX + cardBaseX);
            topCard.setY(dragY + cardBaseY);

            // 偏移值
            if (dragX < 300) { // 横向偏移小于300时
                topCard.setRotation(dRot);
                //重置其他子view
                float nextCardScale = (float) (0.15 * distance / 300 + 0.85);
                int paddingTop = dragCards.getPaddingTop() + dragCards.attrContentPadding;
                int startPositionY = (int) (paddingTop + (float) (dragCards.getAttrCardShift() - (dragCards.getAttrCardShift() * distance / 300)));
                int translationY = dragCards.getAttrCardShift();
                for (int i = dragCards.getChildCount() - 2, j = 0; i >= 0; i--, j++) {
                    View jView = dragCards.getChildAt(i);
                    if (i == 0 && j > 0) {
                        float scale = nextCardScale - j * (0.15f);
                        jView.setScaleX(scale);
                        jView.setScaleY(scale);
                        jView.setPivotY(jView.getHeight());
                    } else {
                        float scale = nextCardScale - j * (0.15f);
                        jView.setScaleX(scale);
                        jView.setScaleY(scale);
                        jView.setY(startPositionY + translationY * j);
                        jView.setPivotY(jView.getHeight());
                    }
                }
            }

            float cardX = topCard.getX();
            float borderRight = containerWidth - (cardWidth + cardX);
            int movedDirection = 0; // 正常位置
            if (cardX > borderRight) { // 往右移动了
                movedDirection = 1;
            } else if (cardX < borderRight) { // 往左移动了
                movedDirection = -1;
            }
            dragListener.onCardMoved(topCard, distance, movedDirection);
        }

        private View getTopCard() {
            return dragCards.getFirstCard();
        }

        /**
         * About 0.414 * cardWidth; for 300 px that is about 124 px.
         */
        private float getReturnOffset() {
            return cardWidth / rotationFactor - cardWidth;
        }

        private void captureCardBounds() {
            View view = getTopCard();
            if (!initialized) {
                cardBaseX = view.getX();
                cardBaseY = view.getY();
                cardWidth = view.getWidth();
                cardHeight = view.getHeight();

                //空间
                containerWidth = dragCards.getWidth();
                dragCards.getHeight();
                initialized = true;
            }
        }

        /**
         * 卡片中心拖入左右1/5区域时移除卡片，否则回到原位
         */
        private void onDragRelease() {
            // cardWidth / 2 and containerWidth / 5 use int division. With containerWidth 1080, the
            // edge zones end at 216 and begin at 864. With cardBaseX 390 and cardWidth 300, the
            // centre is 540 + dragX, so a drag below -324 dismisses left.
            final float flyAwayX = cardWidth / 2;
            final float flyAwayLeft = containerWidth / 5;
            final float flyAwayRight = 4.0f * flyAwayLeft;
            final View view = getTopCard();
            if (dragX + cardBaseX + flyAwayX < flyAwayLeft) {
                dismissLeft();
            } else if (dragX + cardBaseX + flyAwayX > flyAwayRight) {
                dismissRight();
            } else if ((Math.abs(dragX) + Math.abs(dragY)) != 0) {
                view.animate().setDuration(350).setInterpolator(new OvershootInterpolator(1.f))
                        .x(cardBaseX)
                        .y(cardBaseY)
                        .rotation(0);
                view.animate().setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                        // The drag runnable is started so the cards behind follow the card back to
                        // its base.
                        view.post(dragRunnable);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Stops the per-frame loop; otherwise dragRunnable would repost itself
                        // indefinitely.
                        view.removeCallbacks(dragRunnable);
                        animating = false;
                        dragListener.onCardReturn(view);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }

        /**
         * Ignored while another animation runs.
         */
        private void dismissLeft() {
            if (!animating) {
                animateCard(true, false, 400, true);
            }
        }

        private void dismissRight() {
            if (!animating) {
                animateCard(false, false, 400, true);
            }
        }

        /**
         * When swipe is false the card flies on to four times its drag from its base position, in
         * whichever direction it was dragged.
         */
        public void animateCard(boolean left, boolean swipe, long duration, final boolean notifyListener) {
            final View view = getTopCard();
            captureCardBounds();

            float targetX;
            float targetY;
            float rotation = 0;
            if (swipe) {
                // A swipe goes past the edge by getReturnOffset: with containerWidth 1080 and
                // cardWidth 300, the right target is about 1204 and the left about -424.
                targetX = left ? -cardWidth - getReturnOffset() : containerWidth + getReturnOffset();
                targetY = cardBaseY;
                rotation = computeRotation(left);
            } else {
                // A drag of dx = -100 sends the card to cardBaseX - 400.
                targetX = cardBaseX + dragX * 4;
                targetY = cardBaseY + dragY * 4;
            }

            view.animate().setDuration(duration)
                    .setInterpolator(new LinearInterpolator())
                    .x(targetX)
                    .y(targetY)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;

                            // Reset so settleRunnable takes its starting step from the current
                            // drag distance.
                            settleStep = 0;
                            view.post(settleRunnable);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After stopping the loop, the cards behind are snapped to their
                            // promoted places: j = 0 gets scale 1 at the padding top, j = 1 gets
                            // 0.85 one shift lower.
                            view.removeCallbacks(settleRunnable);
                            int paddingTop = dragCards.getPaddingTop() + dragCards.attrContentPadding;
                            for (int i = dragCards.getChildCount() - 2, j = 0; i >= 0; i--, j++) {
                                View jView = dragCards.getChildAt(i);
                                if (i == 0 && j > 0) {
                                    float scale = 1 - j * (0.15f);
                                    jView.setScaleX(scale);
                                    jView.setScaleY(scale);
                                    jView.setPivotY(jView.getHeight());
                                } else {
                                    float scale = 1 - j * (0.15f);
                                    jView.setScaleX(scale);
                                    jView.setScaleY(scale);
                                    jView.setY(paddingTop + (dragCards.getAttrCardShift() * j));
                                    jView.setPivotY(jView.getHeight());
                                }
                            }

                            animating = false;
                            // 0 is passed as the index; the wrapper in bindTouchListener supplies
                            // the real position.
                            if (notifyListener) {
                                if (left) {
                                    dragListener.onCardDismissedLeft(0);
                                } else {
                                    dragListener.onCardDismissedRight(0);
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .rotation(rotation);
        }

        /**
         * Button-driven dismissal, with no effect while an animation is running.
         */
        public void swipeLeft() {
            if (animating) return;
            animateCard(true, true, 500, true);
        }

        public void swipeRight() {
            if (animating) return;
            animateCard(false, true, 500, true);
        }

        /**
         * Computes the rotation effect of a card while being swiped.
         */
        private float computeRotation(boolean left) {
            // With 15 degrees, containerWidth 1080 and cardBaseX 390, this gives 15 * 2 * 690 /
            // 1080 ≈ 19.2. A lower-half grip negates it, and a left swipe negates it again.
            float rotation = (dragCards.getAttrRotationDegrees() * 2 * (containerWidth - cardBaseX)) / containerWidth;
            rotation = touchPosition == 1 ? -rotation : rotation;
            rotation = left ? -rotation : rotation;
            return rotation;
        }

        private void onDragCancel(final View view, MotionEvent event) {
            // A gesture taken over by a parent ends as if the finger were lifted.
            onDragEnd(view, event);
        }

        private void onDragEnd(View v, MotionEvent event) {
            onDragRelease();
            // Cleared so the next gesture starts from a fresh touch-down.
            touchDownX = 0;
            touchDownY = 0;
        }

        private void onDragStart(View v, MotionEvent event) {
            // A touch-down during an animation leaves touchDown, dragX and touchPosition from the
            // previous gesture.
            if (animating)
                return;

            float rawX = event.getX();
            float rawY = event.getY();
            touchDownX = rawX;
            touchDownY = rawY;
            Log.d("zt", "down " + rawX+":"+rawY);

            captureCardBounds();

            dragX = 0;
            dragY = 0;

            // 判断手指是在上半部分还是在下半部分
            if (rawY < cardHeight / 2.f) {
                touchPosition = 0;
            } else {
                touchPosition = 1;
            }
        }

        /**
         * 移动距离，最大300
         */
        public double getDragDistance() {
            double distance = 0;
            distance = Math.sqrt(dragX * dragX + dragY * dragY);
            if (distance > 300) {
                distance = 300;
            }
            return distance;
        }

    }

    public DragCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    /**
     * Adds at most min(endIndex - offset, MAX_VISIBLE + 1) cards from adapter position offset.
     * Each addCard inserts at child 0, so the first one added ends up as the last child, the top
     * card. For example, offset 2, endIndex 10 and MAX_VISIBLE 3 give positions 2 to 5.
     */
    private void populateCards(int offset, int endIndex) {
        int count = 0;
        int i = offset;
        while (count < Math.min(endIndex - offset, MAX_VISIBLE + 1) && i < endIndex) {
            View view = adapter.getView(i, null, this);
            // GONE views are skipped without advancing the count; i moves on either way, up to the
            // end bound.
            if (view.getVisibility() != View.GONE) {
                addCard(view, count++);
            }
            i++;
        }
    }

    /**
     * Every attribute falls back to the current field value, so the initializers act as defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragCardsView, defStyleAttr, defStyleRes);
        attrRotationDegrees = a.getFloat(R.styleable.DragCardsView_rotationDegrees, attrRotationDegrees);
        MAX_VISIBLE = a.getInt(R.styleable.DragCardsView_maxVisible, MAX_VISIBLE);
        attrCardShift = a.getDimensionPixelOffset(R.styleable.DragCardsView_cardsShift, attrCardShift);
        attrCardWidth = a.getDimensionPixelSize(R.styleable.DragCardsView_cardWidth, attrCardWidth);
        attrCardHeight = a.getDimensionPixelSize(R.styleable.DragCardsView_cardHeight, attrCardHeight);
        attrContentPadding = a.getDimensionPixelOffset(R.styleable.DragCardsView_contentPadding, attrContentPadding);
        a.recycle();
    }

    /**
     * Card size comes from the view's attributes, overriding the item's own layout params.
     */
    private void addCard(View cardView, int childIndex) {
        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        lp.width = attrCardWidth;
        lp.height = attrCardHeight;

        // Inserting at index 0 places the new card behind the cards already added, without
        // requesting another layout.
        addViewInLayout(cardView, 0, lp, true);
        layoutCard(cardView, childIndex, lp);
    }

    /**
     * index is the depth in the stack, 0 for the front card.
     */
    private void layoutCard(View card, int index, ViewGroup.LayoutParams lp) {
        // Only cards that asked for layout are re-measured against the specs stored in onMeasure.
        if (card.isLayoutRequested()) {
            final int childWidthSpec, childHeightSpec;
            int paddings = getPaddingLeft() + getPaddingRight() + attrContentPadding;
            childWidthSpec = getChildMeasureSpec(lastWidthMeasureSpec, paddings, lp.width);
            paddings = getPaddingTop() + getPaddingBottom() + attrContentPadding;
            childHeightSpec = getChildMeasureSpec(lastHeightMeasureSpec, paddings, lp.height);

            card.measure(childWidthSpec, childHeightSpec);
        } else {
            cleanupLayoutState(card);
        }

        int w = card.getMeasuredWidth();
        int h = card.getMeasuredHeight();
        // 水平居中，顶部对齐
        final int childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - w) / 2;
        final int childTop = getPaddingTop() + attrContentPadding;

        //这里改变背景View的偏移距离和缩放比例 默认的MAX_VISIBLE=3
        int right = childLeft + w;
        float pivotY = h;
        float scale;
        // Depth 2 gives scale 0.7 and shift 2 * attrCardShift. Deeper cards get scale 1 - 0.15 *
        // MAX_VISIBLE, 0.55 for the default 3, with the shift of depth MAX_VISIBLE - 1, so they
        // sit directly behind the last visible card.
        if (index < MAX_VISIBLE) {
            scale = 1.f - 0.15f * index;
            int shift = attrCardShift * index;
            card.layout(childLeft, childTop + shift, right, childTop + shift + h);
        } else {
            scale = 1.f - 0.15f * MAX_VISIBLE;//缩放MAX_VISIBLE次
            int shift = attrCardShift * (MAX_VISIBLE - 1);
            card.layout(childLeft, childTop + shift, right, childTop + shift + h);
        }

        // A pivot at the bottom edge makes scaling shrink the card toward its bottom, keeping the
        // shifted edges visible below the front card.
        card.setPivotY(pivotY);
        card.setScaleX(scale);
        card.setScaleY(scale);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DragCardsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public DragCardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * Does nothing until a layout pass has bound a listener to a top card.
     */
    public void swipeLeft() {
        if (touchListener != null) {
            touchListener.swipeLeft();
        }
    }
}
