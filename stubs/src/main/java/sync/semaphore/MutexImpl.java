// Stands in for kotlinx.coroutines' MutexImpl under the shrunk package the fragment names; the real
// class from kotlinx-coroutines-core does the work.
package sync.semaphore;

class MutexImpl extends kotlinx.coroutines.sync.MutexImpl {
    MutexImpl(boolean locked) {
        super(locked);
    }
}
