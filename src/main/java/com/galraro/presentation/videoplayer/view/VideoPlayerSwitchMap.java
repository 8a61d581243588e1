/*
 * Four int tables, each indexed by the ordinal of a VideoPlayerActivity.SlideDirection, that turn
 * a direction into a small case number for switch statements. The static block fills all four at
 * once, when the class initializes. The tables do not share one numbering, so code that reads them
 * must use the matching order.
 */
package com.galraro.presentation.videoplayer.view;

public final class VideoPlayerSwitchMap {
    /**
     * Sized by SlideDirection.values().length, so every constant has a slot. A constant not
     * assigned below would read 0 and match no numbered case.
     */
    public static final int[] $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation = new int[VideoPlayerActivity.SlideDirection.values().length];
    public static final int[] $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$;
    public static final int[] $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$;
    public static final int[] $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$$;

    static {
        // Each constant is held in a local so that all four tables are indexed by the same
        // ordinals.
        VideoPlayerActivity.SlideDirection topIn = VideoPlayerActivity.SlideDirection.TOP_IN;
        // The first table numbers the directions TOP_IN 1, TOP_OUT 2, BOTTOM_IN 3 and BOTTOM_OUT
        // 4.
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation[topIn.ordinal()] = 1;
        VideoPlayerActivity.SlideDirection topOut = VideoPlayerActivity.SlideDirection.TOP_OUT;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation[topOut.ordinal()] = 2;
        VideoPlayerActivity.SlideDirection bottomIn = VideoPlayerActivity.SlideDirection.BOTTOM_IN;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation[bottomIn.ordinal()] = 3;
        VideoPlayerActivity.SlideDirection bottomOut = VideoPlayerActivity.SlideDirection.BOTTOM_OUT;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation[bottomOut.ordinal()] = 4;
        // The remaining three tables all use a different order: TOP_IN 1, BOTTOM_IN 2, TOP_OUT 3
        // and BOTTOM_OUT 4. For example, TOP_OUT reads 2 in the first table but 3 in the others.
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$ = new int[VideoPlayerActivity.SlideDirection.values().length];
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$[topIn.ordinal()] = 1;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$[bottomIn.ordinal()] = 2;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$[topOut.ordinal()] = 3;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$[bottomOut.ordinal()] = 4;
        // Same numbering as the previous table, held in its own array.
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$ = new int[VideoPlayerActivity.SlideDirection.values().length];
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$[topIn.ordinal()] = 1;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$[bottomIn.ordinal()] = 2;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$[topOut.ordinal()] = 3;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$[bottomOut.ordinal()] = 4;
        // The last table repeats that numbering once more, again in a separate array.
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$$ = new int[VideoPlayerActivity.SlideDirection.values().length];
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$$[topIn.ordinal()] = 1;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$$[bottomIn.ordinal()] = 2;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$$[topOut.ordinal()] = 3;
        $SwitchMap$com$galraro$presentation$videoplayer$view$VideoPlayerActivity$SlideAnimation$$$[bottomOut.ordinal()] = 4;
    }
}
