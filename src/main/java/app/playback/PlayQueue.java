package app.playback;

import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A play queue of items (videos): the items in display order, and the play order as a list of
 * display indexes ({@link #shuffleIndexes}, the display order itself unless shuffled).
 * {@code currentIndex} points into the play order; -1 before the first item. Repeat and shuffle
 * modes are the PlaybackStateCompat values (repeat 0 none, 1 one, 2 all; shuffle 0 none, 1 all).
 */
public class PlayQueue<T> {

    protected final List<T> items;

    protected final List<Integer> shuffleIndexes = new ArrayList<>();

    private int currentIndex = -1;

    private int repeatMode = PlaybackStateCompat.REPEAT_MODE_NONE;

    private int shuffleMode = PlaybackStateCompat.SHUFFLE_MODE_NONE;

    public PlayQueue(Collection<T> initialItems) {
        items = new ArrayList<>(initialItems);
        resetPlayOrder();
    }

    private void resetPlayOrder() {
        shuffleIndexes.clear();
        for (int i = 0; i < items.size(); i++) {
            shuffleIndexes.add(i);
        }
    }

    public List<T> getTracks() {
        return new ArrayList<>(items);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * The item at the current play position, or null when there is none.
     */
    public T current() {
        if (currentIndex < 0 || currentIndex >= shuffleIndexes.size()) return null;
        return items.get(shuffleIndexes.get(currentIndex));
    }

    /**
     * The play position next() moves to, or -1 when the queue is at its end. Repeat one stays on
     * the current item; repeat all wraps to the start.
     */
    private int nextIndex() {
        if (shuffleIndexes.isEmpty()) return -1;
        if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE && current() != null) return currentIndex;
        int index = Math.max(currentIndex + 1, 0);
        if (index < shuffleIndexes.size()) return index;
        if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) return 0;
        return -1;
    }

    private int previousIndex() {
        if (shuffleIndexes.isEmpty()) return -1;
        int index = currentIndex - 1;
        if (index >= 0 && index < shuffleIndexes.size()) return index;
        if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) return shuffleIndexes.size() - 1;
        return -1;
    }

    public boolean hasNext() {
        return nextIndex() >= 0;
    }

    public boolean hasPrevious() {
        return previousIndex() >= 0;
    }

    /**
     * Moves to the next item and returns it; null (and no move) at the end of the queue.
     */
    public T next() {
        int index = nextIndex();
        if (index < 0) return null;
        currentIndex = index;
        return current();
    }

    /**
     * Moves to the previous item and returns it; null (and no move) at the start of the queue.
     */
    public T previous() {
        int index = previousIndex();
        if (index < 0) return null;
        currentIndex = index;
        return current();
    }

    /**
     * Shuffles the play order. The item at {@code startIndex} (display order) comes first and
     * becomes current.
     */
    public void enableShuffle(int startIndex) {
        shuffle(startIndex >= 0 && startIndex < items.size() ? startIndex : -1);
    }

    /**
     * Shuffles the play order; the current item, if any, comes first and stays current.
     */
    public void enableShuffle() {
        T current = current();
        shuffle(current == null ? -1 : shuffleIndexes.get(currentIndex));
    }

    private void shuffle(int first) {
        List<Integer> rest = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (i != first) rest.add(i);
        }
        Collections.shuffle(rest);
        shuffleIndexes.clear();
        if (first >= 0) {
            shuffleIndexes.add(first);
            currentIndex = 0;
        }
        shuffleIndexes.addAll(rest);
        shuffleMode = PlaybackStateCompat.SHUFFLE_MODE_ALL;
    }

    /**
     * Back to display order; the current item stays current.
     */
    public void disableShuffle() {
        if (current() != null) currentIndex = shuffleIndexes.get(currentIndex);
        resetPlayOrder();
        shuffleMode = PlaybackStateCompat.SHUFFLE_MODE_NONE;
    }

    /**
     * Moves an item in display order; the current item stays current.
     */
    public void move(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) return;
        items.add(to, items.remove(from));
        for (int i = 0; i < shuffleIndexes.size(); i++) {
            int index = shuffleIndexes.get(i);
            if (index == from) index = to;
            else if (from < to && index > from && index <= to) index--;
            else if (from > to && index >= to && index < from) index++;
            shuffleIndexes.set(i, index);
        }
        if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_NONE) {
            if (currentIndex >= 0 && currentIndex < shuffleIndexes.size()) currentIndex = shuffleIndexes.get(currentIndex);
            resetPlayOrder();
        }
    }

    /**
     * Removes the item at a display index. The current position steps back when the removed item
     * was at or before it, so next() goes on with the item that followed.
     */
    public void remove(int index) {
        if (index < 0 || index >= items.size()) return;
        items.remove(index);
        int playPosition = shuffleIndexes.indexOf(index);
        shuffleIndexes.remove(playPosition);
        for (int i = 0; i < shuffleIndexes.size(); i++) {
            if (shuffleIndexes.get(i) > index) shuffleIndexes.set(i, shuffleIndexes.get(i) - 1);
        }
        if (playPosition <= currentIndex) currentIndex--;
    }
}
