package unnamed;

final class Scheduler {
    Scheduler(MainCanvas mainCanvas) {
    }
}
