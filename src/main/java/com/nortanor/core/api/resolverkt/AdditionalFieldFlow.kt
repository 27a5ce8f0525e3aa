/*
 * Builds JSON text for optional form-field descriptors (email, first name, last name, phone) in
 * three sizes. Each private getter returns one hard-coded JSON object, and each public getter
 * splices some of them into a template. The result is a comma-separated run of objects with no
 * surrounding brackets, not a complete JSON array. All four descriptors set required, hidden,
 * tokenize and verify to false.
 */
package com.nortanor.core.api.resolverkt

class AdditionalFieldFlow(val language: String) {
    companion object {
        fun newInstance(language: String): AdditionalFieldFlow {
            return AdditionalFieldFlow(language)
        }
    }

    /**
     * Returns the email object alone, after trimIndent drops the template's blank first and last
     * lines.
     */
    fun getAdditionFieldsSmallCount(): String {
        return """
                ${getEmailField()}
               """.trimIndent()
    }

    /**
     * Email then first name, joined by one comma. The spliced objects include an unindented
     * closing brace, so trimIndent finds a minimum indent of zero. It only drops the blank first
     * and last lines, and the leftover leading spaces stay as harmless JSON whitespace.
     */
    fun getAdditionFieldsMiddleCount(): String {
        return """
                    ${getEmailField()},
                    ${getFirstNameField()}
               """
            .trimIndent()
    }

    /**
     * Emits four objects in the order email, first name, last name, phone, with a comma between
     * each pair and none after the last.
     */
    fun getAdditionFieldsManyCount(): String {
        return ("""
                    ${getEmailField()},
                    ${getFirstNameField()},
                    ${getLastNameField()},
                    ${getPhoneField()}
                """.trimIndent())
    }

    /**
     * Uses input type tel and names MobilePhone as its validator.
     */
    private fun getPhoneField(): String {
        return ("{\n" +
                "    \"name\": \"phone\",\n" +
                "    \"required\": false,\n" +
                "    \"hidden\": false,\n" +
                "    \"tokenize\": false,\n" +
                "    \"verify\": false,\n" +
                "    \"type\": \"tel\",\n" +
                "    \"placeholder\": \"Telephone Number\",\n" +
                "    \"label\": \"Telephone Number\",\n" +
                "    \"hint\": \"Telephone Number\",\n" +
                "    \"validator\": \"MobilePhone\"\n" +
                "}")
    }

    /**
     * Unlike the email and phone descriptors, this one has no validator key.
     */
    private fun getFirstNameField(): String {
        return ("{\n" +
                "    \"name\": \"first_name\",\n" +
                "    \"required\": false,\n" +
                "    \"hidden\": false,\n" +
                "    \"tokenize\": false,\n" +
                "    \"verify\": false,\n" +
                "    \"type\": \"text\",\n" +
                "    \"placeholder\": \"First name\",\n" +
                "    \"label\": \"Имя\",\n" +
                "    \"hint\": \"First name\"\n" +
                "}")
    }

    /**
     * Like first name, this descriptor carries no validator key.
     */
    private fun getLastNameField(): String {
        return ("{\n" +
                "    \"name\": \"last_name\",\n" +
                "    \"required\": false,\n" +
                "    \"hidden\": false,\n" +
                "    \"tokenize\": false,\n" +
                "    \"verify\": false,\n" +
                "    \"type\": \"text\",\n" +
                "    \"placeholder\": \"Last name\",\n" +
                "    \"label\": \"Last name1232\",\n" +
                "    \"hint\": \"Last name\"\n" +
                "}")
    }

    /**
     * Names Email as its validator and is the only object shared by all three public getters.
     */
    private fun getEmailField(): String {
        return ("{\n" +
                "    \"name\": \"email\",\n" +
                "    \"required\": false,\n" +
                "    \"hidden\": false,\n" +
                "    \"tokenize\": false,\n" +
                "    \"verify\": false,\n" +
                "    \"type\": \"text\",\n" +
                "    \"placeholder\": \"Введите email-адрес\",\n" +
                "    \"label\": \"email\",\n" +
                "    \"hint\": \"Ваш электронный адрес\",\n" +
                "    \"validator\": \"Email\"\n" +
                "}")
    }

}
