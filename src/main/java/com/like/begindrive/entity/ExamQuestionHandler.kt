/*
 * Converts between the encoded answer strings stored in the question bank and per-option lists,
 * and loads the question bank from assets into the database. The string form of getAnswer decodes
 * a stored code into option indexes. getAnswerName turns those indexes into letters, and
 * getOptions uses them to mark each AnswerOption as correct. The list form of getAnswer encodes
 * the selected options back into a string with the same weights. generateDB parses a JSON asset,
 * stamps every record with the given subject and car type, and inserts them all in one
 * transaction. The shared INSTANCE holds no state.
 */
package com.like.begindrive.entity

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.entity.dao.DaoSession

/**
 * The private constructor leaves INSTANCE as the only object of this class.
 */
class ExamQuestionHandler private constructor() {
    companion object {
        val INSTANCE = ExamQuestionHandler()
    }

    //计算选项名称
    fun getAnswerName(answer: String): List<String> {
        // For example, "48" decodes to [0, 1], which gives ["A", "B"]. An unrecognised code
        // decodes to an empty list, so the result is empty too.
        val listAnswer = getAnswer(answer)
        val mutableList = mutableListOf<String>()
        listAnswer.forEach {
            mutableList.add(
                when (it) {
                    0 -> "A"
                    1 -> "B"
                    2 -> "C"
                    3 -> "D"
                    else -> ""
                }
            )
        }

        return mutableList
    }

    //计算答案，题库数据中的答案是编码后的，返回 0 表示A，1表示B，2表示C，3表示D
    fun getAnswer(answer: String): MutableList<Int> {

        // Only the fifteen codes listed are recognised. Each is a sum of the weights 16, 32, 64
        // and 128 for A to D; "112" is 16 + 32 + 64, so A, B and C. Any other string, "0"
        // included, gives an empty list.
        return when (answer) {
            "16" -> mutableListOf(0)
            "32" -> mutableListOf(1)
            "48" -> mutableListOf(0, 1)
            "64" -> mutableListOf(2)
            "80" -> mutableListOf(0, 2)
            "96" -> mutableListOf(1, 2)
            "112" -> mutableListOf(0, 1, 2)
            "128" -> mutableListOf(3)
            "144" -> mutableListOf(0, 3)
            "160" -> mutableListOf(1, 3)
            "176" -> mutableListOf(0, 1, 3)
            "192" -> mutableListOf(2, 3)
            "208" -> mutableListOf(0, 2, 3)
            "224" -> mutableListOf(1, 2, 3)
            "240" -> mutableListOf(0, 1, 2, 3)
            else -> mutableListOf()
        }
    }

    /**
     * 将 ExamQuestion 中的选项转换成 AnswerOption
     * */
    fun getOptions(question: ExamQuestion): List<AnswerOption> {
        //计算答案，返回 0 表示A，1表示B，2表示C，3表示D
        val listAnswer = getAnswer(question.answer)
        val mutableList = mutableListOf<AnswerOption>()
        // Empty options are skipped, but each one keeps its own letter, which getAnswer encodes.
        if (!StringUtils.isEmpty(question.optionA)) {
            // Options come out in letter order, and selection always starts as false. Only the
            // correct flag depends on the decoded indexes.
            mutableList.add(AnswerOption("A", question.optionA, listAnswer.contains(0), false))
        }
        if (!StringUtils.isEmpty(question.optionB)) {
            mutableList.add(AnswerOption("B", question.optionB, listAnswer.contains(1), false))
        }
        if (!StringUtils.isEmpty(question.optionC)) {
            mutableList.add(AnswerOption("C", question.optionC, listAnswer.contains(2), false))
        }
        if (!StringUtils.isEmpty(question.optionD)) {
            mutableList.add(AnswerOption("D", question.optionD, listAnswer.contains(3), false))
        }
        if (!StringUtils.isEmpty(question.optionE)) {
            mutableList.add(AnswerOption("E", question.optionE, listAnswer.contains(4), false))
        }
        if (!StringUtils.isEmpty(question.optionF)) {
            mutableList.add(AnswerOption("F", question.optionF, listAnswer.contains(5), false))
        }
        if (!StringUtils.isEmpty(question.optionG)) {
            mutableList.add(AnswerOption("G", question.optionG, listAnswer.contains(6), false))
        }
        if (!StringUtils.isEmpty(question.optionH)) {
            mutableList.add(AnswerOption("H", question.optionH, listAnswer.contains(7), false))
        }
        return mutableList
    }

    /**
     * 计算答案，按选项字母，如果选中 A 则将结果加上 16，B 加上 32，C 加上 64，D 加上 128，其后每个字母再翻倍
     */
    fun getAnswer(answers: List<AnswerOption>?): String {
        // A null list encodes to "0", the same as a list with nothing selected.
        if(answers == null) {
            return "0"
        }
        // Index i holds 16 doubled i times, so the letters A to H map to 16 up to 2048.
        val mutableList = mutableListOf(16, 32, 64, 128, 256, 512, 1024, 2048)
        var result = 0
        // The weight comes from the option letter, not from its position in the list, as getOptions
        // skips empty options. Selecting A and C gives 16 + 64 = "80". Nothing selected gives "0".
        answers.forEach { answerOption ->
            if (answerOption.isSelected) {
                // key[0] - 'A' subtracts two Chars and gives an Int index. Each key must therefore
                // start with a letter from A to H.
                result += mutableList[answerOption.key[0] - 'A']
            }
        }

        return result.toString()
    }

    /**
     * The whole asset is read as one string. The subject and carType given here overwrite whatever
     * each record held before the insert.
     */
    fun generateDB(jsonPath: String,subject: Int, carType: String,daoSession: DaoSession) {
        //解析json
        val fromJson = GsonUtils.fromJson(
            ResourceUtils.readAssets2String(jsonPath),
            QuestionWrapper::class.java
        )
        fromJson.records.forEach {
            it.subject = subject
            it.carType = carType
        }
        // insertInTx writes every parsed record inside a single transaction.
        daoSession.examQuestionDao.insertInTx(fromJson.records)
    }
}
