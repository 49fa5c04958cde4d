package lib.core.base.install.model;

/** Where an install reader gets its data from (handed to every reader by setReader). */
public interface ReaderSource {
}
