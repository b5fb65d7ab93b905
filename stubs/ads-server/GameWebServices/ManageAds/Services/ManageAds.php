[{"appname":"com.example.cleanerandroid","adspriority":2,"showrate":2,"extraparameter":1}]
