/*
 * Turns speech into text for one EditText. show creates a SpeechRecognizer on first use, registers
 * this object as its listener and starts a free-form recognition. onResults appends the best match
 * to the field, and onError shows a toast. pause cancels the current recognition but keeps the
 * recognizer. release destroys it, so the next show creates a new one. Only results and errors are
 * handled; the other callbacks do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.motan.client.activity5610.R;

import java.util.List;

/** Voice typing: Android's SpeechRecognizer writes what it hears into the field. */
public class VoiceInput implements RecognitionListener {
    private final Context context;
    private final EditText input;
    private SpeechRecognizer recognizer;

    public VoiceInput(Context context, EditText input) {
        this.context = context;
        this.input = input;
    }

    /** Starts listening; anchor is the screen the voice button sits on. */
    public void show(View anchor) {
        // The recognizer is created once and reused by later show calls until release sets it back
        // to null.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
        // The toast is shown as soon as listening is requested; it does not wait for
        // onReadyForSpeech.
        Toast.makeText(context, R.string.voice_listening, Toast.LENGTH_SHORT).show();
    }

    public void pause() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onResults(Bundle results) {
        // Candidates come best first, and only the first is used. It is appended after any text
        // already typed rather than replacing it. A null or empty list leaves the field unchanged.
        List<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty()) {
            input.append(texts.get(0));
        }
    }

    @Override
    public void onError(int error) {
        Toast.makeText(context, R.string.voice_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
