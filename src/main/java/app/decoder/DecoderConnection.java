/*
 * Plugs the bound decoder service into a CandidateList, giving it the decoder on connect and
 * removing it on disconnect.
 */
package app.decoder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zs0760.ime.PinyinDecoderService;

import app.dialog.Logger;

/**
 * Connection to the pinyin decoder service: hands its binder to the decoding state on connect and
 * takes it back on disconnect.
 */
public class DecoderConnection implements ServiceConnection {
    private final CandidateList candidateList;

    public DecoderConnection(CandidateList candidateList) {
        this.candidateList = candidateList;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only a Decoder binder is used; any other binder is logged and the decoder set before
        // stays.
        if (service instanceof PinyinDecoderService.Decoder) {
            candidateList.setDecoderService((PinyinDecoderService.Decoder) service);
        } else {
            Logger.logError("DecoderConnection", "not a pinyin decoder: " + service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With null, the list decodes to no candidates until a new connection.
        candidateList.setDecoderService(null);
    }
}
