/*
 * A thread that fills a progress bar from elapsed time, stepping about every 50 ms, and then hides
 * and disposes the progress window. The constructor starts the thread at once, so a flag component
 * set later is still seen on the next step. The loop ends when the window reports stopped, when
 * elapsed time passes duration plus 100 ms, or when the flag component is visible while the bar is
 * determinate. Example: 1500 ms into a 3000 ms duration sets the bar to 50.
 */
package info.collide.swing;

import java.awt.Component;

import javax.swing.JProgressBar;

class TimeCounterAnimation extends Thread {
    protected JProgressBar progressBar;
    protected Component flagComponent;
    protected ProgressFrame progressWindow;
    protected long duration;
    protected long start;

    public TimeCounterAnimation(ProgressFrame progressWindow, JProgressBar progressBar, long duration) {
        this.progressWindow = progressWindow;
        this.progressBar = progressBar;
        this.duration = duration;
        start = System.currentTimeMillis();
        start();
    }

    public void setFlagComponent(Component flagComponent) {
        this.flagComponent = flagComponent;
    }

    public void run() {
        try {
            long elapsed;
            do {
                this.sleep(50);
                elapsed = System.currentTimeMillis()-start;
                if (ProgressFrame.currentText!="") {ProgressFrame.setLabel(ProgressFrame.currentText);}
                if (!progressBar.isIndeterminate()) {
                    // A zero duration fills the bar at once; the loop then runs until the window
                    // stops or the flag component appears.
                    if(duration!=0) {
                        progressBar.setValue(Math.min(100, (int)((elapsed*100)/(duration))));
                    } else progressBar.setValue(100);
                    if (flagComponent!=null && flagComponent.isVisible()) {
                        if (duration==0) System.out.println("duration="+elapsed);
                        break;
                    }
                }
            } while (!progressWindow.isStopped() && ((duration==0)||elapsed<duration+100));
        } catch (Exception e) {}
        // Runs even after an exception, because the catch is empty and these lines follow it.
        progressWindow.setVisible(false);
        progressWindow.dispose();
    }
}
