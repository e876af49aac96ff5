package app.service

class NoopProvider : BleDiscoverManager {

}
