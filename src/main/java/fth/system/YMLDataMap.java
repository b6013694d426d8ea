package fth.system;

/**
 * Settings data read for a map template. Only named as a field type so far; nothing reads it yet.
 */
public class YMLDataMap {
}
