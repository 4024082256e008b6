/*
 * Plain holder for the stored user row. Screens load it by the id saved under PrefUser.ADMIN_ID
 * and then hand it to the download tasks.
 */
package br.com.lanreria.objects;

/**
 * Usuario (aluno) logado, como guardado na tabela User.
 */
public class User {

    private int    _id;
    private String apiKey;
    private String email;
    private String firstName;
    private String lastName;
    private String photo;
    /**
     * An int with no range or meaning defined in this class.
     */
    private int    level;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
