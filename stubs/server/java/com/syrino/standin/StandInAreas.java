package com.syrino.standin;

import java.util.List;

/** The areas of the stand-in's API that sit in files of their own (see {@link StandInArea}). */
final class StandInAreas
{
    static final List<StandInArea> ALL = List.of(
        new TrackerArea(),
        new MediaArea(),
        new LiveArea(),
        new SearchArea(),
        new RealtimeArea(),
        new SpacesArea(),
        new PaymentsArea(),
        new FeedArea(),
        new AccountArea(),
        new ChatArea()
    );

    private StandInAreas() { }
}
