package app.dialog;

/**
 * Интерфейс активности, из которой открывается диалог выбора динамика
 * */
public interface SpeakerSelectionListener {
}
