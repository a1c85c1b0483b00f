package data

import java.util.concurrent.Callable

/** One write of [SelectedAppDao] in a Room transaction (so observers of the table are told): mode 0 inserts [app], mode 1 deletes it. */
class SelectedAppWriteTask(private val dao: SelectedAppDao, private val app: PackageRef, private val mode: Int) : Callable<Unit> {
    override fun call() = dao.a.runInTransaction {
        if (mode == 0) dao.insert(app) else dao.delete(app)
    }
}
