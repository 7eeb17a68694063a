/*
 * The base class of the service providers. It holds the provider's settings (service), the
 * listener of its request and the request's result. start runs a task on a thread of its own and
 * tells the listener how the request ended; execute runs a task on the calling thread and waits
 * for its result, throwing MapException on an error. The task reports through the
 * ResponseCallback methods. When a started request ends, the provider puts back the screen that
 * was shown when it started, which the task's own screen may have replaced.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

public class ServiceRequest implements Request, ResponseCallback {

    public SettingsStore service;

    public RequestListener2 listener;

    public Object result;

    private String error;

    private boolean running;

    private boolean started;

    private Displayable replaced;

    public ServiceRequest(SettingsStore service) throws IllegalArgumentException {
        if (service == null) {
            throw new IllegalArgumentException();
        }
        this.service = service;
    }

    public SettingsStore getProvider() {
        return service;
    }

    public void start(final ChoiceHandler task) {
        begin(true);
        new Thread() {
            public void run() {
                task.run();
            }
        }.start();
    }

    public void execute(ChoiceHandler task) throws InterruptedException, MapException {
        begin(false);
        task.run();
        synchronized (this) {
            while (running) {
                wait();
            }
        }
        if (error != null) {
            throw new MapException(error);
        }
    }

    private synchronized void begin(boolean async) {
        result = null;
        error = null;
        running = true;
        started = async;
        replaced = async && DisplayHolder.display != null ? DisplayHolder.display.getCurrent() : null;
    }

    public void onComplete(ChoiceHandler task, Object result) {
        end(result, null, 0);
    }

    public void onError(ChoiceHandler task, String message) {
        end(null, message, 1);
    }

    public void cancel() {
        end(null, null, 2);
    }

    // outcome 0 completed, 1 error, 2 canceled; only a started request tells its listener.
    private void end(Object value, String message, int outcome) {
        Displayable screen;
        RequestListener2 told;
        synchronized (this) {
            result = value;
            error = message;
            running = false;
            notifyAll();
            screen = replaced;
            replaced = null;
            told = started ? listener : null;
        }
        if (screen != null) {
            DisplayHolder.display.setCurrent(screen);
        }
        if (told == null) {
            return;
        }
        if (outcome == 0) {
            told.requestCompleted(this);
        } else if (outcome == 1) {
            told.requestError(this);
        } else {
            told.requestCanceled(this);
        }
    }
}
