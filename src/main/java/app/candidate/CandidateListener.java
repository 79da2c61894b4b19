/*
 * Forwards candidate taps from the candidate bar to the input method service.
 */
package app.candidate;

import com.zs0760.ime.IMEService;

/**
 * Hands a candidate tapped in the candidate bar back to the input method.
 */
public class CandidateListener {
    private final IMEService imeService;

    public CandidateListener(IMEService imeService) {
        this.imeService = imeService;
    }

    /**
     * @param index the candidate's index in the whole list (page start plus position in the page)
     */
    public void onCandidateSelected(int index) {
        // The index is passed through unchanged, so it must count across all pages.
        imeService.chooseCandidateIfInput(index);
    }
}
