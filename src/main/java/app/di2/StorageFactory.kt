package app.di2

import com.lanrilor.storage.CertificateStore

// Factory for CertificateStore
object StorageFactory {

    fun create(scope: js.a_2, params: gs.a_2): CertificateStore {
        return CertificateStore()
    }
}
