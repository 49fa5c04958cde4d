package vpn.sdk.core.analysis.api;

import ikiy.ikiG.ikiD;
import ikiy.ikiG.ikik_2;
import ikiy.ikiz_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TrackApi {
    @ikik_2
    Object reportTrack(@ikiD String url, @ikiy.ikiG.ikiz_2("t") long time, @ikiy.ikiG.ikiz_2("block") String blockString,
            Continuation<? super ikiz_2<Unit>> completion);
}
