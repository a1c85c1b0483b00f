package di

import android.content.Context
import androidx.room.Room
import app.flashlight.AdsManager
import app.flashlight.FlashlightManager
import com.example.flashlight.data.AppDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import data.SelectedAppDao
import javax.inject.Singleton
import prefs.SharedPrefHelper

/** The app-wide services: one instance each, handed to every screen, service, receiver and widget. */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    // One torch state for Home, the widget, the call receiver and the alerts service.
    @Provides
    @Singleton
    fun flashlightManager(@ApplicationContext context: Context, sharedPrefHelper: SharedPrefHelper) =
        FlashlightManager(context, sharedPrefHelper)

    // The same manager that AdsManager.instance gives to code nothing injects.
    @Provides
    @Singleton
    fun adsManager(): AdsManager = AdsManager.instance

    @Provides
    @Singleton
    fun appDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "app_database").build()

    @Provides
    fun selectedAppDao(database: AppDatabase): SelectedAppDao = database.selectedAppDao()
}
