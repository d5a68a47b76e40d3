package frequency;

/**
 * Told when a frequency rule that held an ad back has run out.
 */
public abstract class FrequencyListenerBase {
    public abstract void onChanged();
}
