// The dialog and fragment navigators that the copied NavHostFragment set-up adds: Navigation's own
// DialogFragmentNavigator and FragmentNavigator.
package navigators

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator

@Suppress("FunctionName")
fun DialogScreenNavigator(context: Context, manager: FragmentManager) = DialogFragmentNavigator(context, manager)

@Suppress("FunctionName")
fun FragmentScreenNavigator(context: Context, manager: FragmentManager, containerId: Int) =
    FragmentNavigator(context, manager, containerId)
