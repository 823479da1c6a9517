/*
 * Bundles an event's JoinEventInfo with its list of ProgressDoing reports; either part is null
 * until filled.
 */
package com.dy.yirenyibang.model;

import java.util.List;

/** Progress reports of an event. */
public class ProgressDoingListItem {
    private JoinEventInfo joinEventInfo;
    private List<ProgressDoing> progressDoings;

    public JoinEventInfo getJoinEventInfo() {
        return joinEventInfo;
    }

    public List<ProgressDoing> getProgressDoings() {
        return progressDoings;
    }
}
