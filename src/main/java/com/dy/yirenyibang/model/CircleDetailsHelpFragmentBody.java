package com.dy.yirenyibang.model;

import java.util.List;

/** A page of help events of a circle. */
public class CircleDetailsHelpFragmentBody {
    private List<CircleDetailsHelpFragmentResult> result;
    private Integer isExitsLastRecordId;

    public List<CircleDetailsHelpFragmentResult> getResult() {
        return result;
    }

    public Integer getIsExitsLastRecordId() {
        return isExitsLastRecordId;
    }
}
