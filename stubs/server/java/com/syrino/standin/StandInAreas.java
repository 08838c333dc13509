package com.syrino.standin;

import java.util.List;

/**
 * The areas of the stand-in's API that sit in files of their own (see {@link StandInArea}), in the
 * order their routes are tried: the payments gate (402) first, then the more particular routes.
 */
final class StandInAreas
{
    static final List<StandInArea> ALL = List.of(
        new PaymentsArea(),
        new TrackerArea(),
        new MediaArea(),
        new FeedArea(),
        new LiveArea(),
        new SearchArea(),
        new RealtimeArea(),
        new SpacesArea(),
        new AccountArea(),
        new EventsArea(),
        new ChatArea(),
        new MembersArea()
    );

    private StandInAreas() { }
}
