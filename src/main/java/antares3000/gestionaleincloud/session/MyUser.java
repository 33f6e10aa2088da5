/*
 * Holds the current user's code and id as process-wide state: getInstance lazily creates one
 * shared MyUser, callers set the two values, and clear resets both to null.
 */
package antares3000.gestionaleincloud.session;

public class MyUser {
        private String Utente_Codice;
        private String Utente_Id;

        /**
         * Created on the first getInstance call and never replaced afterwards.
         */
        private static MyUser uniqInstance;

        public static MyUser getInstance(){

            if(uniqInstance==null)uniqInstance= new MyUser();
            return uniqInstance;
        }

        public String getUtente_Codice() {
            return Utente_Codice;
        }

        public void setUtente_Codice(String utente_Codice) {
            Utente_Codice = utente_Codice;
        }

        public String getUtente_Id() {
            return Utente_Id;
        }

        public void setUtente_Id(String utente_Id) {
            Utente_Id = utente_Id;
        }

        /**
         * Keeps the same instance, so later getInstance calls see null values.
         */
        public void clear()
        {
            this.setUtente_Codice(null);
            this.setUtente_Id(null);

        }
    }
