package lv;

/** Observes the file transfers of one receiver; {@link TransferObserverImpl} is the program's one kind. */
public interface TransferObserver {
}
