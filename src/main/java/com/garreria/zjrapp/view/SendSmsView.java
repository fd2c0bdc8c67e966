package com.garreria.zjrapp.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * "Send code" button. A tap asks the listener to send a code; during the countdown the button is
 * disabled and shows the seconds left, and afterwards it returns to its own text.
 */
public class SendSmsView extends TextView {
    private static final int COUNTDOWN_SECONDS = 60;
    private OnSendSmsListener listener;
    private CountDownTimer timer;
    private CharSequence idleText;

    public SendSmsView(Context context) {
        this(context, null);
    }

    public SendSmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer check ignores taps during a countdown, even if other code re-enables
                // the view.
                if (listener != null && timer == null) {
                    listener.onSendClick();
                }
            }
        });
    }

    public void setOnSendSmsListener(OnSendSmsListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the countdown; a countdown already running goes on. At the end the listener's
     * onFinish is called.
     */
    public void startCountdown() {
        if (timer != null) {
            return;
        }
        // Saved at each start, so stopCountdown can restore the text shown before the countdown.
        idleText = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left shows 60s, and 400 ms shows 1s.
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Stopping first means a listener that starts a new countdown in onFinish is not
                // undone by the reset.
                stopCountdown();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    public void startCountDown() {
        startCountdown();
    }

    public void startSending() {
        startCountdown();
    }

    /**
     * Ends the countdown at once and enables the button again (no finish callback).
     */
    public void stopCountdown() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        // A null timer marks the idle state; taps and startCountdown check it.
        timer = null;
        setText(idleText);
        setEnabled(true);
    }

    public void stopCountDown() {
        stopCountdown();
    }

    public void resetSending() {
        stopCountdown();
    }

    public interface OnSendSmsListener {
        /**
         * A tap does not start the countdown itself; it starts only when startCountdown is called.
         */
        void onSendClick();

        void onFinish();
    }

    /**
     * OnSendSmsListener under the other names its users override: onSendClick hands on to
     * onSendSms, onFinish to onCountDownFinish, then onCountdownFinished, then onSendSmsStop.
     */
    public abstract static class SendSmsListener implements OnSendSmsListener {
        @Override
        public void onSendClick() {
            onSendSms();
        }

        public void onSendSms() {
        }

        @Override
        public void onFinish() {
            onCountDownFinish();
        }

        public void onCountDownFinish() {
            onCountdownFinished();
        }

        public void onCountdownFinished() {
            onSendSmsStop();
        }

        public void onSendSmsStop() {
        }
    }
}
