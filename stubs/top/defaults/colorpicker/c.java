package top.defaults.colorpicker;

/**
 * Stand-in for the top.defaults colour picker's colour observer (the library is not served by
 * the registry; the name is the one the project's files use). Told the picked colour and whether
 * the picker offers alpha and brightness.
 */
public interface c {
    void a(int color, boolean alphaEnabled, boolean brightnessEnabled);
}
