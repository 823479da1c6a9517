/*
 * Adds a list of HelpPersonHomeItem entries to the fields inherited from ApiResult.
 */
package com.dy.yirenyibang.model;

import java.util.List;

public class HelpPersonHomeItemResult extends ApiResult {
    private List<HelpPersonHomeItem> result;

    public List<HelpPersonHomeItem> getResult() {
        return result;
    }

    public void setResult(List<HelpPersonHomeItem> result) {
        this.result = result;
    }

}
