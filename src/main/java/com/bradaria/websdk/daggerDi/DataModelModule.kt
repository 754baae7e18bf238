package com.bradaria.websdk.daggerDi

import app.landerel.LandeRelDataModel
import app.landerel.LandeRelDataModelImpl
import dagger.Module
import dagger.Provides

@Module
class DataModelModule {
    /**
     * Unscoped, so each injection gets a new LandeRelDataModelImpl.
     */
    @Provides
    fun providesLandeRelDataModel(): LandeRelDataModel {
        return LandeRelDataModelImpl()
    }
}
