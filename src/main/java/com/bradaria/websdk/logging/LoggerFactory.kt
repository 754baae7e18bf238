package com.bradaria.websdk.logging

//Object manages given logger impl objects
public object LoggerFactory {
    //Maintains list of Loggers registered
    private val loggers :MutableList<AppLogger>  = mutableListOf()


    //API to register Logger
    public fun registerLogger(logger: AppLogger){
        // Duplicates are not checked. A logger registered twice receives every message twice.
        loggers.add(logger)
    }

    //API to remove/unregister Logger
    public fun removeLogger(logger : AppLogger) : Boolean{
       // Removes only the first matching entry, found by equals. Returns false if the logger was
       // never registered.
       return loggers.remove(logger)
    }

    //Accessor to registered loggers list
   public fun getEnabledLoggers():List<AppLogger>{
       // Returns the backing list itself, not a copy.
       return loggers
   }
}
